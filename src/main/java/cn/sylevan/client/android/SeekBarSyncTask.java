package cn.sylevan.client.android;

import cn.sylevan.client.android.model.UserInfo;

/**
 * Sends the progress bar's current position to the dongle as a seek within timeoutMillis; failures
 * are only printed.
 */
class SeekBarSyncTask implements Runnable {
	final ControlPanel.ProgressSeekListener owner;

	SeekBarSyncTask(ControlPanel.ProgressSeekListener progressSeekListener) {
		owner = progressSeekListener;
	}

	public void run() {
		try {
			owner.outer.dongleClient.seekTo(UserInfo.getCurrent().getPassword(), owner.outer.progressBar.getProgress(), owner.outer.timeoutMillis);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}
}
