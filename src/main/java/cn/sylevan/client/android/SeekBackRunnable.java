package cn.sylevan.client.android;

import cn.sylevan.client.android.model.UserInfo;

/**
 * Rewinds on the dongle within the panel's timeoutMillis; failures are only printed.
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
					.getPassword(), listener.panel.seekSeconds, listener.panel.timeoutMillis);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
