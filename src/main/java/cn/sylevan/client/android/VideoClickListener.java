/*
 * Opens a video of the topic being edited in ContentActivity.
 */
package cn.sylevan.client.android;

import android.content.Intent;
import android.view.View;

import cn.sylevan.client.android.domain.ImChannelVideo;

class VideoClickListener implements View.OnClickListener {

	final CreateTopicActivity outer;
	private final int position;

	VideoClickListener(CreateTopicActivity outer, int position) {
		this.outer = outer;
		this.position = position;
	}
	
	@Override
	public void onClick(View v) {
		// position is fixed when the listener is made, so listeners have to be rebuilt whenever
		// videos changes, or this indexes a shifted list.
		final ImChannelVideo video = outer.videos.get(position);
		final Intent intent = new Intent(outer, ContentActivity.class);
		intent.putExtra("videosId", video.getId());
		outer.startActivity(intent);
	}
	
}
