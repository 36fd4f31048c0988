/*
 * A dialog button handler that only closes the dialog it is attached to.
 */
package cn.sylevan.client.android;

import android.content.DialogInterface;

class ContentDismissListener implements DialogInterface.OnClickListener {

	final ContentActivity outer;

	ContentDismissListener(final ContentActivity outer) {
		this.outer = outer;
	}

	@Override
	public void onClick(final DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
