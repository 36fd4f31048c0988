/*
 * Removes one video from the topic being edited, redraws the grid and closes the action dialog.
 */
package cn.sylevan.client.android;

import android.view.View;

import cn.sylevan.client.android.domain.ImChannelVideo;

class DeleteVideoClickListener implements View.OnClickListener {

	final CreateTopicActivity outer;
	private final ImChannelVideo video;

	DeleteVideoClickListener(CreateTopicActivity outer, ImChannelVideo video) {
		this.outer = outer;
		this.video = video;
	}

	@Override
	public void onClick(View v) {
		// List.remove(Object) drops only the first element equal to video and does nothing if
		// there is none.
		outer.videos.remove(video);
		outer.refreshVideoGrid();
		outer.dialog.dismiss();
	}
	
}
