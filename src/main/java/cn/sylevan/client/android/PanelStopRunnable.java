package cn.sylevan.client.android;

import cn.sylevan.client.android.model.UserInfo;

/**
 * Sends stop to the dongle, waiting up to timeoutMillis. Exceptions are printed and nothing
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
					.getPassword(), clickListener.panel.timeoutMillis);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
