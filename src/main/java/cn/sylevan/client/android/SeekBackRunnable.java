package cn.sylevan.client.android;

import cn.sylevan.client.android.model.UserInfo;

/**
 * Rewinds on the dongle. 5000 matches the panel's timeoutMillis, and failures are only printed.
 */
class SeekBackRunnable implements Runnable {
	final SeekBackClickListener listener;

	SeekBackRunnable(SeekBackClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		try {
			listener.panel.dongleClient.fastRewind(UserInfo.getCurrent()
					.getPassword(), listener.panel.seekSeconds, 5000);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
