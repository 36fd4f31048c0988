/*
 * Closes the splash activity when the timeout dialog's button is pressed, whichever button it is.
 */
package cn.sylevan.client.android;

import android.content.DialogInterface;

class DialogFinishListener implements android.content.DialogInterface.OnClickListener {
	final SplashHandler owner;

	DialogFinishListener(SplashHandler splashHandler) {
		owner = splashHandler;
	}

	public void onClick(DialogInterface dialog, int which) {
		owner.activity.finish();
	}
}
