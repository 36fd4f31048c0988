package cn.sylevan.client.android;

import android.content.DialogInterface;

import cn.imotion.imove_control_android.R;

/**
 * Resumes playback after the error dialog and switches the button icon to pause.
 */
class ResumeAfterErrorListener implements DialogInterface.OnClickListener {
	final VideoViewPlayingActivity activity;

	ResumeAfterErrorListener(VideoViewPlayingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.playButton
				.setBackgroundResource(R.drawable.localvideo_pause);
		activity.videoView.resume();
	}
}
