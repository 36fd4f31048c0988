package cn.sylevan.client.android;

import cn.sylevan.client.android.model.UserInfo;

/**
 * Sends stop to the dongle, with 5000 matching timeoutMillis. Exceptions are printed and nothing
 * else.
 */
class StopRunnable2 implements Runnable {
	final StopClickListener2 clickListener;

	StopRunnable2(StopClickListener2 clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public void run() {
		try {
			clickListener.panel.dongleClient.stop(UserInfo.getCurrent()
					.getPassword(), 5000);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
