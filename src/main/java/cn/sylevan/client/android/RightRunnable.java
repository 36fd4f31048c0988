package cn.sylevan.client.android;

import cn.sylevan.client.android.model.UserInfo;

/**
 * Fast-forwards by seekSeconds off the UI thread; errors are logged.
 */
class RightRunnable implements Runnable {
	final RightClickListener owner;

	RightRunnable(RightClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		try {
			owner.activity.remoteControl.fastForward(UserInfo.getCurrent().getPassword(), owner.activity.seekSeconds, owner.activity.timeoutMillis);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
