/*
 * Asks the controller to play the previous item with the current user's password and the
 * five-second timeout; an IOException is only logged, and no redraw is posted.
 */
package cn.sylevan.client.android;

import cn.sylevan.client.android.model.UserInfo;

import java.io.IOException;

class PreviousRunnable implements Runnable {
	final PreviousClickListener owner;

	PreviousRunnable(PreviousClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		try {
			owner.activity.remoteControl.playPrevious(UserInfo.getCurrent().getPassword(), owner.activity.timeoutMillis);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
