/*
 * Drives seeking from the progress bar and pauses the periodic progress refresh while the thumb is
 * held.
 */
package cn.sylevan.client.android;

import android.widget.SeekBar;

class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
	final VideoViewPlayingActivity activity;

	SeekBarListener(VideoViewPlayingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {

		// Also fires for the programmatic setProgress calls of message 1, keeping the time label
		// in step during playback.
		activity.setTimeText(activity.currentTimeLabel, progress);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		activity.lastTapTime = System.currentTimeMillis();
		// Dropping pending message 1 stops it from pulling the thumb back to the playing position
		// mid-drag; onStopTrackingTouch restarts it.
		activity.uiHandler.removeMessages(1);
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		int position = seekBar.getProgress();
		activity.videoView.seekTo(position);
		activity.lastTapTime = System.currentTimeMillis();
		activity.uiHandler.sendEmptyMessageDelayed(2,
				5000L);
		activity.uiHandler.sendEmptyMessage(1);
	}
}
