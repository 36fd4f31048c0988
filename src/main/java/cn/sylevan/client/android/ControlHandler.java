/*
 * Redraws the control screen from the activity's status fields each time a message arrives;
 * StatusReceiver and PauseResumeRunnable post those messages. It first switches the controls'
 * mode, then either shows a prompt (no user, or nothing in playback) or fills in the play/pause
 * icon, title, cover, times, bar ranges and next/previous buttons.
 */
package cn.sylevan.client.android;

import android.os.Handler;
import android.os.Message;

import cn.imotion.imove_control_android.R;
import cn.sylevan.client.android.model.UserInfo;
import cn.sylevan.client.android.util.VideoImageLoader;

class ControlHandler extends Handler {
	final BaseControlActivity activity;

	ControlHandler(BaseControlActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Runs first so the right views are visible before the branches below fill them in.
		activity.setControlsEnabled(UserInfo.getCurrent() != null && activity.inPlaybackState);
		if (UserInfo.getCurrent() == null) {
			activity.statusView.setText(R.string.control_prompt_disconnected_click);
		} else if (activity.videoName != null && activity.inPlaybackState) {// 在播放状态
			if (activity.playing) {
				activity.pauseResumeButton.setBackgroundResource(R.drawable.ic_control_pause);
			} else {
				activity.pauseResumeButton.setBackgroundResource(R.drawable.ic_control_start);
			}
			String showTitle = activity.videoName;
			if (activity.title != null) {
				showTitle = activity.title;
			}

			activity.playTitleView.setText(showTitle);
			String imageUrl = activity.imageUrl;
			// The small image is preferred for the cover, and an empty string counts as no image.
			if (activity.smallImageUrl != null)
				imageUrl = activity.smallImageUrl;
			if (imageUrl == null || imageUrl.equals("")) {
				activity.videoPicView.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_default_video));
				activity.loadedImageUrl = null;
			} else {
				// relative image paths are served by the media server
				if (!imageUrl.startsWith("http"))
					imageUrl = "http://media-server.example/" + imageUrl;
				// Loading only when the URL changes keeps repeated statuses from reloading the
				// same cover; a relative "a/b.jpg" gets the server prefix and is then loaded once.
				if (!imageUrl.equals(activity.loadedImageUrl)) {
					VideoImageLoader.getInstance().displayImage(activity, imageUrl, activity.videoPicView);

					activity.loadedImageUrl = imageUrl;
				}
			}

			activity.addressView.setText(UserInfo.getCurrent().getAccountNumber());
			activity.positionView.setText(activity.formatTime(activity.currentPosition));

			activity.progressBar.setMax(activity.duration);
			activity.voiceSeekBar.setMax(activity.maxVolume);
			activity.durationView.setText("/" + activity.formatTime(activity.duration));
			// A fresh listener is set at each refresh, each bound to the same activity.
			activity.progressBar.setOnSeekBarChangeListener(activity.new ProgressSeekListener());
			// Skipped while the user holds the bar, so a status that arrives mid-drag does not
			// move the thumb.
			if (!activity.progressBar.isPressed()) {
				activity.progressBar.setProgress(activity.currentPosition);
			}

			activity.nextButton.setEnabled(activity.hasNext);
			activity.previousButton.setEnabled(activity.hasPrevious);
		} else {
			activity.statusView.setText(R.string.control_prompt_not_on_playback);
		}
		super.handleMessage(msg);
	}
}
