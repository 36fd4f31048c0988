package cn.sylevan.client.android;

import android.content.DialogInterface;

import cn.imotion.imove_control_android.R;

/**
 * Resumes after a prompt, doing the same as ResumeAfterErrorListener.
 */
class ResumeAfterPromptListener implements
		android.content.DialogInterface.OnClickListener {
	final VideoViewPlayingActivity activity;

	ResumeAfterPromptListener(VideoViewPlayingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.playButton
				.setBackgroundResource(R.drawable.localvideo_pause);
		activity.videoView.resume();
	}
}
