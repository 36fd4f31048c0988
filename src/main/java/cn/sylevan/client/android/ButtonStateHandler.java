/*
 * Reacts to any message, whatever its code, by turning off the player's next button for both
 * enabling and clicking, then defers to the base Handler.
 */
package cn.sylevan.client.android;

import android.os.Handler;
import android.os.Message;

class ButtonStateHandler extends Handler {
	final VideoViewPlayingActivity activity;

	ButtonStateHandler(VideoViewPlayingActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.nextButton.setEnabled(false);
		activity.nextButton.setClickable(false);
		super.handleMessage(msg);
	}
}
