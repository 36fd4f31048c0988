/*
 * Opens the content screen for the tapped video, passing its id as videosId.
 */
package cn.sylevan.client.android;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.sylevan.client.android.domain.ImChannelVideo;

class TopicSeriesItemClickListener implements AdapterView.OnItemClickListener {
	final TopicSeriesActivity activity;

	TopicSeriesItemClickListener(TopicSeriesActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position indexes activity.videos directly, so it must line up with the grid adapter that
		// TopicSeriesTask builds from that same list.
		ImChannelVideo video = activity.videos.get(position);

		// 启动
		Intent intent = new Intent(activity.getApplicationContext(),
				ContentActivity.class);
		intent.putExtra("videosId", video.getId());
		activity.startActivity(intent);
	}

}
