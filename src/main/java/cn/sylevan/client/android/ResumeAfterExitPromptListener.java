package cn.sylevan.client.android;

import android.content.DialogInterface;

import cn.imotion.imove_control_android.R;

/**
 * Resumes playback when the exit prompt is cancelled and switches the button icon to pause.
 */
class ResumeAfterExitPromptListener implements DialogInterface.OnClickListener {
	final VideoViewPlayingActivity activity;

	ResumeAfterExitPromptListener(VideoViewPlayingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Any button resumes. The icon turns to pause first, matching the playback resumed on the
		// next call.
		activity.playButton
				.setBackgroundResource(R.drawable.localvideo_pause);
		activity.videoView.resume();
	}
}
