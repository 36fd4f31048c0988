package cn.sylevan.client.android;

import cn.sylevan.client.android.model.UserInfo;

/**
 * Sends the progress bar's current position to the dongle as a seek with a 5000 timeout; failures
 * are only printed.
 */
class SeekBarSyncTask implements Runnable {
	final ControlPanel.ProgressSeekListener owner;

	SeekBarSyncTask(ControlPanel.ProgressSeekListener progressSeekListener) {
		owner = progressSeekListener;
	}

	public void run() {
		try {
			owner.outer.dongleClient.seekTo(UserInfo.getCurrent().getPassword(), owner.outer.progressBar.getProgress(), 5000);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}
}
