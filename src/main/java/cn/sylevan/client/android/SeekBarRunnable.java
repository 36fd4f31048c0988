/*
 * Seeks to the progress bar's value as read when the thread runs, in the unit of the duration that
 * sets the bar's maximum; any exception is logged.
 */
package cn.sylevan.client.android;

import cn.sylevan.client.android.model.UserInfo;

class SeekBarRunnable implements Runnable {
	final BaseControlActivity.ProgressSeekListener owner;

	SeekBarRunnable(BaseControlActivity.ProgressSeekListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		try {
			owner.activity.remoteControl.seekTo(UserInfo.getCurrent().getPassword(), owner.activity.progressBar.getProgress(), owner.activity.timeoutMillis);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
