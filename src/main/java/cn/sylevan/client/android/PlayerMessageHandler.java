/*
 * Runs the player screen's UI updates on the main thread, keyed by message code. Code 1 refreshes
 * the time labels and seek bar and reposts itself every 200 ms; 2 hides the controls after
 * inactivity; 3 refreshes titles and navigation buttons; 4 hides the volume controls; 5 also shows
 * the loading spinner; 6 and 7 end and report buffering.
 */
package cn.sylevan.client.android;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class PlayerMessageHandler extends Handler {
	final VideoViewPlayingActivity activity;
	private final Runnable progressUpdater = new ProgressUpdater(this);

	PlayerMessageHandler(VideoViewPlayingActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {

		switch (msg.what) {
		case 1:
			// 定时更新播放进度
			int videoProgress = activity.videoView.getCurrentPosition();
			int totalProgress = activity.videoView.getDuration();
			activity.partPosition = videoProgress;
			activity.totalDuration = totalProgress;
			activity.setTimeText(activity.currentTimeLabel, activity.partPosition);
			activity.setTimeText(activity.totalTimeLabel, activity.totalDuration);
			activity.progressSeekBar.setMax(totalProgress);
			activity.progressSeekBar.setProgress(videoProgress);
			activity.uiHandler.sendEmptyMessageDelayed(1, 200L);
			break;
		case 2:
			// 一段时间无操作后隐藏控制栏
			long now = System.currentTimeMillis();
			// Only hides if no tap happened in the last 4990 ms, so a tap after the message was
			// queued keeps the controls; the margin under the 5000 ms delay SeekBarListener uses
			// lets that message pass.
			if (now - activity.lastTapTime >= 4990L) {
				activity.controlBar.setVisibility(View.GONE);
				activity.progressSeekBar.setVisibility(View.GONE);
				activity.titleBar.setVisibility(View.GONE);
				activity.controlsVisible = false;
			}
			break;
		case 3:
			// 更新分段及剧集标题
			if (activity.hasMultipleParts)
				activity.titleNumberLabel.setText("第" + (activity.partIndex + 1)
						+ "/" + activity.videoParts.size() + "段");

			if (activity.titleList == null || activity.titleList.size() == 1) {
				activity.titleLabel.setText(activity.title);
			} else {
				activity.titleLabel.setText(activity.title
						+ " "
						+ activity.titleList
								.get(activity.urlListIndex));
			}
			activity.updateNavButtons();
			break;
		// No break: after showing the spinner, code 5 falls through to also hide the volume
		// controls.
		case 5:
			activity.loadingProgress.setVisibility(View.VISIBLE);
		case 4:
			// 隐藏音量条
			activity.volumeLayout.setVisibility(View.GONE);
			activity.volumeSeekBar.setVisibility(View.GONE);
			break;
		case 6:
			// 缓冲完成
			activity.loadingProgress.setVisibility(View.GONE);
			activity.progressLabel.setVisibility(View.GONE);
			break;
		case 7:
			// 缓冲中
			activity.progressLabel.setVisibility(View.VISIBLE);
			activity.progressLabel.setText(activity.bufferPercent + "%");
			// The posted updater keeps repeating until code 6 hides the spinner.
			activity.uiHandler.post(progressUpdater);
			break;
		}
	}
}
