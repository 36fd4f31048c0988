package cn.sylevan.client.android;

import cn.sylevan.client.android.model.UserInfo;

/**
 * Sends stop to the dongle, with 5000 matching timeoutMillis. Exceptions are printed and nothing
 * else.
 */
class PanelStopRunnable implements Runnable {
	final PanelStopClickListener clickListener;

	PanelStopRunnable(PanelStopClickListener clickListener) {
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
