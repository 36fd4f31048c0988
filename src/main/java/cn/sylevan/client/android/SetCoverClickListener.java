/*
 * Chooses a video's small image as the topic cover and closes the action dialog.
 */
package cn.sylevan.client.android;

import android.view.View;

import cn.sylevan.client.android.domain.ImChannelVideo;

class SetCoverClickListener implements View.OnClickListener {

	final CreateTopicActivity outer;
	private final ImChannelVideo video;

	SetCoverClickListener(CreateTopicActivity outer, ImChannelVideo video) {
		this.outer = outer;
		this.video = video;
	}

	@Override
	public void onClick(View v) {
		// Only the URL is stored; nothing is redrawn here.
		outer.imageUrl = video.getSmallImageUrl();
		outer.dialog.dismiss();
	}
	
}
