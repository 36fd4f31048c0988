package cn.sylevan.client.android;

import cn.sylevan.client.android.model.UserInfo;

/**
 * Fast-forwards on the dongle by the panel's seekSeconds within timeoutMillis, and
 * failures are only printed.
 */
class SeekForwardRunnable implements Runnable {
	final SeekForwardClickListener clickListener;

	SeekForwardRunnable(SeekForwardClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public void run() {
		try {
			clickListener.panel.dongleClient.fastForward(UserInfo.getCurrent().getPassword(),
					clickListener.panel.seekSeconds, clickListener.panel.timeoutMillis);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
