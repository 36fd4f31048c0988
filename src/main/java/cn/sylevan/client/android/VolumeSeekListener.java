/*
 * Shows the volume panel and switches the volume icon when a volume drag starts; when it stops,
 * message 4 is sent 500 ms later to hide the panel and the volume bar again.
 */
package cn.sylevan.client.android;

import android.view.View;

import cn.imotion.imove_control_android.R;
import cn.sylevan.client.android.util.VideoVolumeSeekBar;

class VolumeSeekListener implements VideoVolumeSeekBar.VolumeChangeListener {
	final VideoViewPlayingActivity activity;

	VolumeSeekListener(VideoViewPlayingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onVolumeStart(VideoVolumeSeekBar seekBar) {
		activity.volumeButton.setBackgroundResource(R.drawable.shengyin_da04);
		activity.volumeLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onVolumeStop(VideoVolumeSeekBar seekBar) {
		activity.uiHandler.sendEmptyMessageDelayed(4, 500L);
	}
}
