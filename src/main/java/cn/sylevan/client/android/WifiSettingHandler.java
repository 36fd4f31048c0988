/*
 * Every message reaches the default branch and goes to the base Handler, so no message code has
 * its own action.
 */
package cn.sylevan.client.android;

import android.os.Handler;
import android.os.Message;

class WifiSettingHandler extends Handler {
	final WifiSettingDialog dialog;

	WifiSettingHandler(WifiSettingDialog dialog) {
		super();
		this.dialog = dialog;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		default:
			super.handleMessage(msg);
		}
	}
}
