/*
 * Toggles the volume bar between gone and visible. When the bar appears, it is set to the last
 * reported volume unless the user is already pressing it.
 */
package cn.sylevan.client.android;

import android.view.View;

class VoiceClickListener implements View.OnClickListener {
	final BaseControlActivity activity;

	VoiceClickListener(BaseControlActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.voiceSeekBar.getVisibility() == View.GONE) {
			activity.voiceSeekBar.setVisibility(View.VISIBLE);
			if (!activity.voiceSeekBar.isPressed()) {
				activity.voiceSeekBar.setProgress(activity.volume);
			}
		} else {
			activity.voiceSeekBar.setVisibility(View.GONE);
		}
	}
}
