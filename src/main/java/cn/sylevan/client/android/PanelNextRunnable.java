package cn.sylevan.client.android;

import cn.sylevan.client.android.model.UserInfo;

import java.io.IOException;

/**
 * Asks the dongle for the next item, waiting up to timeoutMillis. IOException is only
 * printed.
 */
class PanelNextRunnable implements Runnable {
	final PanelNextClickListener clickListener;

	PanelNextRunnable(PanelNextClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public void run() {
		try {
			// The current user's password goes with every dongle command and is read when the
			// worker runs.
			clickListener.panel.dongleClient.playNext(UserInfo.getCurrent()
					.getPassword(), clickListener.panel.timeoutMillis);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
