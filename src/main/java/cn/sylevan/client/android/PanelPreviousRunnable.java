package cn.sylevan.client.android;

import cn.sylevan.client.android.model.UserInfo;

import java.io.IOException;

/**
 * Asks the dongle for the previous item, waiting up to timeoutMillis. IOException is only
 * printed.
 */
class PanelPreviousRunnable implements Runnable {
	final PanelPreviousClickListener clickListener;
	
	PanelPreviousRunnable(PanelPreviousClickListener clickListener){
		this.clickListener = clickListener;
	}
	@Override
	public void run() {
		
		try {
			// The current user's password goes with every dongle command and is read when the
			// worker runs.
			clickListener.panel.dongleClient.playPrevious(UserInfo.getCurrent().getPassword(), clickListener.panel.timeoutMillis);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}

}
