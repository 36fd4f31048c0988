/*
 * Handles the splash timeout: on message 0, if fewer tasks have finished than expected, it shows a
 * dialog that the back key cannot dismiss and whose button closes the splash activity.
 */
package cn.sylevan.client.android;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

class SplashHandler extends Handler {
	final SplashActivity activity;

	SplashHandler(SplashActivity splashActivity) {
		activity = splashActivity;
	}

	public void handleMessage(Message message) {
		switch (message.what) {
		case 0:
			if (activity.finishedTasks < activity.expectedTasks) {
				(new android.app.AlertDialog.Builder(activity))
						.setCancelable(false).setMessage("抱歉，目前无法连接到服务器")
						.setPositiveButton("确定", new DialogFinishListener(this))
						.show();
			}
			break;
		}
		super.handleMessage(message);
	}

}
