package cn.sylevan.client.android;

import android.content.DialogInterface;

import cn.sylevan.client.android.player.VideoPart;

/**
 * Answers are accepted only while awaitingChoice is set, so a repeated click is ignored.
 */
class EpisodeSelectListener implements
		android.content.DialogInterface.OnClickListener {
	final VideoViewPlayingActivity activity;

	EpisodeSelectListener(VideoViewPlayingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (activity.awaitingChoice) {
			activity.awaitingChoice = false;
			activity.currentUrl = ((VideoPart) activity.parts.get(which)).getUrl();
			activity.partIndex = which;
			activity.autoPlay = true;
			activity.playAt(0, 0);// 从头开始播放
			dialog.dismiss();
		}
	}
}
