/*
 * Sends the stop command with the current user's password and the five-second timeout from a
 * worker thread; any exception is logged.
 */
package cn.sylevan.client.android;

import cn.sylevan.client.android.model.UserInfo;

class StopRunnable implements Runnable {
	final StopClickListener owner;

	StopRunnable(StopClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		try {
			owner.activity.remoteControl.stop(UserInfo.getCurrent().getPassword(), owner.activity.timeoutMillis);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
