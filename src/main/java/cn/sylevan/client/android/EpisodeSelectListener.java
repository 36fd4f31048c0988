package cn.sylevan.client.android;

import android.content.DialogInterface;

/**
 * Answers are accepted only while playReady is set, so a repeated click is ignored.
 */
class EpisodeSelectListener implements
		android.content.DialogInterface.OnClickListener {
	final VideoViewPlayingActivity activity;

	EpisodeSelectListener(VideoViewPlayingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (activity.playReady) {
			activity.playReady = false;
			activity.playPath = activity.videoParts.get(which).getUrl();
			activity.partIndex = which;
			activity.switchingPart = true;
			activity.scheduleStep(0, 0);// 从头开始播放
			dialog.dismiss();
		}
	}
}
