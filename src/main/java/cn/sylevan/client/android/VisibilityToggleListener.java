/*
 * Shows or hides the volume seek bar on each tap.
 */
package cn.sylevan.client.android;

import android.view.View;

class VisibilityToggleListener implements View.OnClickListener {
	final ControlPanel owner;

	VisibilityToggleListener(ControlPanel controlPanel) {
		owner = controlPanel;
	}

	@Override
	public void onClick(View v) {
		if (owner.voiceSeekBar.getVisibility() == View.GONE) {
			owner.voiceSeekBar.setVisibility(View.VISIBLE);
			// On showing, the bar takes the panel's volume value unless it is being pressed at
			// that moment, so a drag in progress is not overwritten.
			if (!owner.voiceSeekBar.isPressed()) {
				owner.voiceSeekBar.setProgress(owner.volume);
			}
		} else {
			owner.voiceSeekBar.setVisibility(View.GONE);
		}
		
	}

}
