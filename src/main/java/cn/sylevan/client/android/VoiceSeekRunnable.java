/*
 * Sends the volume bar's value, read when the thread runs, as the new volume with the current
 * user's password and the five-second timeout; exceptions are logged.
 */
package cn.sylevan.client.android;

import cn.sylevan.client.android.model.UserInfo;

class VoiceSeekRunnable implements Runnable {
	final VoiceSeekBarListener owner;

	VoiceSeekRunnable(VoiceSeekBarListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		try {
			owner.activity.remoteControl.setVolume(UserInfo.getCurrent().getPassword(), owner.activity.voiceSeekBar.getProgress(), owner.activity.timeoutMillis);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
