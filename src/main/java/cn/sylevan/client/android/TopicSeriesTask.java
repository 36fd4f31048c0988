/*
 * Fills the topic series screen from the topic-info response. It stores the videos on the activity
 * and on the topic, and shows the empty label when there are none. It then builds the grid adapter
 * from that list.
 */
package cn.sylevan.client.android;

import android.content.Context;
import android.view.View;

import cn.sylevan.client.android.adapter.VideoGridAdapter;
import cn.sylevan.client.android.domain.JsSpecialTopicInfo;
import cn.sylevan.client.android.util.JsonRequestTask;

import org.json.JSONObject;

class TopicSeriesTask extends JsonRequestTask {
	final TopicSeriesActivity activity;
	TopicSeriesTask(TopicSeriesActivity activity, Context context){
		super(context);
		this.activity = activity;
	}

	@Override
	protected void onResult(JSONObject data) {
		JsSpecialTopicInfo topic = activity.jsonParser
				.readValue(data.toString(),
						JsSpecialTopicInfo.class);
		activity.videos = topic.getVideos();
		
		if (activity.videos.size() == 0) {
			activity.emptyLabel.setVisibility(View.VISIBLE);
		} else {
			activity.emptyLabel.setVisibility(View.INVISIBLE);
		}

		activity.topic.setVideos(activity.videos);
		// The favorite button's listener is set here, once the topic holds its videos.
		activity.favoriteButton
				.setOnClickListener(activity.new TitleBarClickListener());

		activity.seriesAdapter = new VideoGridAdapter(activity.videos, activity.getApplicationContext(), 0);
		activity.seriesGrid.setAdapter(activity.seriesAdapter);
	}	
}
