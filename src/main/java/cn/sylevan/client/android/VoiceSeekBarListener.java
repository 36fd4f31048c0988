package cn.sylevan.client.android;

import android.widget.SeekBar;

/**
 * The volume bar of the remote screen (activity) or of the control panel (panel): when the finger
 * lifts, the bar's position goes to the dongle as the volume, off the UI thread.
 */
class VoiceSeekBarListener implements SeekBar.OnSeekBarChangeListener {
	final BaseControlActivity activity;
	final ControlPanel panel;

	VoiceSeekBarListener(BaseControlActivity activity) {
		this.activity = activity;
		this.panel = null;
	}

	VoiceSeekBarListener(ControlPanel panel) {
		this.activity = null;
		this.panel = panel;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if (activity != null) {
			new Thread(new VoiceSeekRunnable(this)).start();
		} else {
			new Thread(new VolumeSyncTask(this)).start();
		}
	}
}
