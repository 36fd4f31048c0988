package cn.sylevan.client.android;

import cn.sylevan.client.android.model.UserInfo;

import java.io.IOException;

/**
 * Asks the dongle for the previous item, with 5000 matching timeoutMillis. IOException is only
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
			clickListener.panel.dongleClient.playPrevious(UserInfo.getCurrent().getPassword(), 5000);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}

}
