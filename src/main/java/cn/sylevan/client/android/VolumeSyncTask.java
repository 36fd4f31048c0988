package cn.sylevan.client.android;

import cn.sylevan.client.android.model.UserInfo;

/**
 * Sends the volume seek bar's current progress to the dongle within timeoutMillis; failures are
 * only printed.
 */
class VolumeSyncTask implements Runnable {
	final VoiceSeekBarListener owner;

	VolumeSyncTask(VoiceSeekBarListener voiceSeekListener) {
		owner = voiceSeekListener;
	}

	public void run() {
		try {
			owner.panel.dongleClient.setVolume(UserInfo.getCurrent().getPassword(), owner.panel.voiceSeekBar.getProgress(), owner.panel.timeoutMillis);
		}
		catch (Exception exception) {
			exception.printStackTrace();
		}
	}
}
