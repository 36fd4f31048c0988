package cn.sylevan.client.android;

import cn.sylevan.client.android.model.UserInfo;

import java.io.IOException;

/**
 * Asks the dongle for the next item, with 5000 matching timeoutMillis. IOException is only
 * printed.
 */
class NextRunnable2 implements Runnable {
	final NextClickListener2 clickListener;

	NextRunnable2(NextClickListener2 clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public void run() {
		try {
			clickListener.panel.dongleClient.playNext(UserInfo.getCurrent()
					.getPassword(), 5000);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
