/*
 * Opens the series screen for a tapped topic, passing its id, name and image URL as extras.
 */
package cn.sylevan.client.android;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.sylevan.client.android.domain.JsSpecialTopic;

class TopicListItemClickListener implements AdapterView.OnItemClickListener {
	final TopicActivity activity;

	TopicListItemClickListener(TopicActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The item comes from the adapter the list view reports, and a null item is ignored
		// instead of starting the screen.
		JsSpecialTopic topic = (JsSpecialTopic) parent.getAdapter().getItem(position);
		
		if (topic != null) {
			// 进入下一页
			Intent intent = new Intent(activity,
					TopicSeriesActivity.class);
			intent.putExtra("topicInfoId", topic.getId());
			intent.putExtra("topicInfoName", topic.getName());
			intent.putExtra("imageUrl", topic.getImageUrl());
			activity.startActivity(intent);
		}
	}
}
