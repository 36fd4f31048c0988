package cn.sylevan.client.android;

import android.widget.SeekBar;

/**
 * Progress values are in the same units that videoView returns.
 */
class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
	final VideoViewPlayingActivity activity;

	SeekBarListener(VideoViewPlayingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {

		activity.updateTimeText(activity.currentTimeText, progress);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		activity.lastTouchTime = System.currentTimeMillis();
		// Pauses the 200 ms refresh so it does not overwrite the thumb while it is dragged.
		activity.handler.removeMessages(1);
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		int position = seekBar.getProgress();
		activity.videoView.seekTo(position);
		activity.lastTouchTime = System.currentTimeMillis();
		// Hides the controls five seconds after the seek unless the controls are touched again.
		activity.handler.sendEmptyMessageDelayed(2,
				5000L);
		activity.handler.sendEmptyMessage(1);
	}
}
