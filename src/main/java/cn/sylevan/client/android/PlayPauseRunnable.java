/*
 * Runs on a worker thread and toggles playback: it pauses when the panel believes it is playing
 * and resumes otherwise, then posts to statusHandler so the icon is redrawn.
 */
package cn.sylevan.client.android;

import android.os.Message;

import cn.sylevan.client.android.model.UserInfo;

import java.io.IOException;

class PlayPauseRunnable implements Runnable {
	final PlayPauseClickListener clickListener;

	PlayPauseRunnable(PlayPauseClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public void run() {
		try {
			if (clickListener.panel.isPlaying) {
				clickListener.panel.dongleClient.pause(UserInfo.getCurrent().getPassword(),
						clickListener.panel.timeoutMillis);
			} else {
				clickListener.panel.dongleClient.resume(UserInfo.getCurrent().getPassword(),
						clickListener.panel.timeoutMillis);
			}				
			// Flipped only once the call went through. The posted message then redraws the button icon.
			clickListener.panel.isPlaying = !clickListener.panel.isPlaying;
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Posted outside the try, so the UI also refreshes after a failed call, showing the
		// unchanged flag.
		clickListener.panel.statusHandler.sendMessage(Message.obtain());
	}
}
