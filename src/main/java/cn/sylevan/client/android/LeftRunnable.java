/*
 * Runs on the worker thread that LeftClickListener starts. It reads the password from
 * UserInfo.getCurrent(), and seekSeconds and the five-second timeout from the activity, at run
 * time.
 */
package cn.sylevan.client.android;

import cn.sylevan.client.android.model.UserInfo;

/**
 * Rewinds by the activity's seekSeconds; errors are logged.
 */
class LeftRunnable implements Runnable {
	final LeftClickListener owner;

	LeftRunnable(LeftClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		try {
			owner.activity.remoteControl.fastRewind(UserInfo.getCurrent().getPassword(), owner.activity.seekSeconds, owner.activity.timeoutMillis);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
