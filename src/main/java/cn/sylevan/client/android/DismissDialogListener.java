/*
 * Closes the dialog whose button was clicked, whatever button index is passed in.
 */
package cn.sylevan.client.android;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
	final AboutClickListener listener;
	
	DismissDialogListener(AboutClickListener listener) {
		super();
		this.listener = listener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
