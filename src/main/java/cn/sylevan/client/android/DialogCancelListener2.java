package cn.sylevan.client.android;

import android.content.DialogInterface;

/**
 * Cancel button of the connect prompt; it only closes the dialog.
 */
class DialogCancelListener2 implements DialogInterface.OnClickListener {
	final VideoItemClickListener2 parent;

	DialogCancelListener2(VideoItemClickListener2 parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
