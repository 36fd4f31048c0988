package cn.sylevan.client.android;

import cn.sylevan.client.android.model.UserInfo;

/**
 * Sends the volume seek bar's current progress to the dongle with a 5000 timeout; failures are
 * only printed.
 */
class VolumeSyncTask implements Runnable {
	final VoiceSeekBarListener owner;

	VolumeSyncTask(VoiceSeekBarListener voiceSeekListener) {
		owner = voiceSeekListener;
	}

	public void run() {
		try {
			owner.panel.dongleClient.setVolume(UserInfo.getCurrent().getPassword(), owner.panel.voiceSeekBar.getProgress(), 5000);
		}
		catch (Exception exception) {
			exception.printStackTrace();
		}
	}
}
