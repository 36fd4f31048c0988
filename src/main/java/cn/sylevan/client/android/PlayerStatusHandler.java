/*
 * Redraws the panel from its shared fields each time a message arrives, on the thread whose Looper
 * the handler was bound to. With no user it shows a disconnected prompt, and with no video name or
 * no playback it shows a not-playing prompt. Otherwise it fills in the title, picture, times, bar
 * limits and next/previous state.
 */
package cn.sylevan.client.android;

import android.os.Handler;
import android.os.Message;

import cn.imotion.imove_control_android.R;
import cn.sylevan.client.android.model.UserInfo;
import cn.sylevan.client.android.util.VideoImageLoader;

class PlayerStatusHandler extends Handler{
	final ControlPanel panel;
	
	PlayerStatusHandler(ControlPanel panel) {			
		this.panel = panel;
	}
	
	@Override
	public void handleMessage(Message msg) {														
		panel.setControlsEnabled(UserInfo.getCurrent() != null && panel.inPlaybackState);
		if (UserInfo.getCurrent() == null) { //未连接dongle
			panel.statusView.setText(R.string.control_prompt_disconnected_click);
		} else if (panel.videoName == null || !panel.inPlaybackState) {
			panel.statusView.setText(R.string.control_prompt_not_on_playback);
		} else {
			if (panel.isPlaying) {
				panel.pauseResumeButton.setBackgroundResource(R.drawable.ic_control_pause);
			} else {
				panel.pauseResumeButton.setBackgroundResource(R.drawable.ic_control_start);
			}
			String showTitle = panel.videoName;
			if (panel.title != null) {
				showTitle = panel.title;
			}
			panel.playTitleView.setText(showTitle);
			// The small image wins over the full one. A path not starting with http gets a fixed
			// host prefix, and an empty or absent one shows the default picture.
			String image = panel.imageUrl;
			if (panel.smallImageUrl != null) {
				image = panel.smallImageUrl;
			}
			if (image != null && !image.equals("")) {
				if (!image.startsWith("http")) {
					image = "http://video-v3.i-move.cn/" + image;
				}
				// Loading only on change keeps each status message from fetching the same picture
				// again.
				if(!image.equals(panel.lastImageUrl)){
					VideoImageLoader.getInstance().displayImage(panel.slidingMenu.getContext(), image, panel.videoPicView);
					panel.lastImageUrl = image;
				}				
			} else {				
				panel.videoPicView.setImageResource(R.drawable.ic_default_video);
				panel.lastImageUrl = null;
			}
			panel.addressView.setText(UserInfo.getCurrent().getAccountNumber());
			panel.positionView.setText(panel.formatTime(panel.currentPosition));
			panel.progressBar.setMax(panel.duration);
			panel.voiceSeekBar.setMax(panel.maxVolume);
			panel.durationView.setText("/" + panel.formatTime(panel.duration));
			panel.progressBar.setOnSeekBarChangeListener(panel.new ProgressSeekListener());
			// Skipped while the user holds the bar, so a drag is not pulled back to the reported
			// position.
			if(!panel.progressBar.isPressed()){
				panel.progressBar.setProgress(panel.currentPosition);
			}
			panel.nextSeriesButton.setEnabled(panel.hasNext);
			panel.previousSeriesButton.setEnabled(panel.hasPrevious);
			
		}
		super.handleMessage(msg);
	}
}
