package cn.sylevan.client.android;

import android.os.Message;

import cn.sylevan.client.android.model.UserInfo;

import java.io.IOException;

/**
 * Chooses pause or resume from the local playing flag.
 */
class PauseResumeRunnable implements Runnable {
	final PauseResumeClickListener owner;

	PauseResumeRunnable(PauseResumeClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		try {
			if (owner.activity.playing) {
				owner.activity.remoteControl.pause(UserInfo.getCurrent().getPassword(), owner.activity.timeoutMillis);
			} else {
				owner.activity.remoteControl.resume(UserInfo.getCurrent().getPassword(), owner.activity.timeoutMillis);
			}
			// The flag flips only once the call went through; the UI refresh is posted through the
			// handler either way.
			owner.activity.playing = !owner.activity.playing;
		} catch (IOException e) {
			e.printStackTrace();
		}

		owner.activity.updateHandler.sendMessage(Message.obtain());
	}
}
