/*
 * Wraps the seek bar's own change listener so that progress drives the music stream volume through
 * AudioManager, while callers register a VolumeChangeListener instead. Every constructor calls
 * init, which sets the inner listener on super once.
 */
package cn.sylevan.client.android.util;

import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * 播放器音量条：进度 0..100 按比例设为媒体音量，拖动开始和结束时通知 VolumeChangeListener。
 */
public class VideoVolumeSeekBar extends SeekBar {
	private AudioManager audioManager;
	private VolumeChangeListener volumeListener;

	public VideoVolumeSeekBar(Context context) {
		super(context);
		init(context);
	}

	public VideoVolumeSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public VideoVolumeSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		super.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Only the user's moves change the volume; setProgress from code just shows it.
				if (fromUser)
					applyVolume(progress);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				// The listener may be unset, and then the start and stop notices are skipped.
				if (volumeListener != null)
					volumeListener.onVolumeStart(VideoVolumeSeekBar.this);
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Sets the volume once more from the final position before telling the listener
				// the drag is over.
				applyVolume(getProgress());
				if (volumeListener != null)
					volumeListener.onVolumeStop(VideoVolumeSeekBar.this);
			}
		});
	}

	/**
	 * This overload only stores the callback. Passing a plain OnSeekBarChangeListener goes to
	 * SeekBar's own method and replaces the inner listener set in init.
	 */
	public void setOnSeekBarChangeListener(VolumeChangeListener listener) {
		volumeListener = listener;
	}

	/** For example, 50 of 100 on a stream with 15 steps sets 7. */
	private void applyVolume(int progress) {
		int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// Integer division floors the result. With max 15, progress 6 gives 90/100 = 0 and
		// progress 7 gives 1; only 100 reaches max.
		int volume = progress * max / 100;
		// Flag 0 changes the volume without showing the system volume panel or playing a sound.
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
	}

	public interface VolumeChangeListener {
		void onVolumeStart(VideoVolumeSeekBar seekBar);

		void onVolumeStop(VideoVolumeSeekBar seekBar);
	}
}
