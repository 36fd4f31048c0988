/*
 * When a button of the cast prompt is pressed, shows the pause icon on the play button and resumes
 * the video view, so the icon matches playback that is running again.
 */
package cn.sylevan.client.android;

import android.content.DialogInterface;

import cn.imotion.imove_control_android.R;

/**
 * Resumes after the cast prompt, doing the same as ResumeAfterExitPromptListener.
 */
class ResumeAfterCastPromptListener implements
		android.content.DialogInterface.OnClickListener {
	final VideoViewPlayingActivity activity;

	ResumeAfterCastPromptListener(VideoViewPlayingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.playButton
				.setBackgroundResource(R.drawable.localvideo_pause);
		activity.videoView.resume();
	}
}
