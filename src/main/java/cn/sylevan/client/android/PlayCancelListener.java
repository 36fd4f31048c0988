/*
 * Handles the cancel button of the connect prompt by only closing the dialog, so nothing is played
 * and no settings screen opens.
 */
package cn.sylevan.client.android;

import android.content.DialogInterface;

class PlayCancelListener implements DialogInterface.OnClickListener {
	final UploadVideoItemClickListener parent;

	PlayCancelListener(UploadVideoItemClickListener parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
