/*
 * Opens the series screen for a tapped created topic, passing its id and name with showCollect set
 * to false.
 */
package cn.sylevan.client.android;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.sylevan.client.android.domain.JsSpecialTopic;

class SpecialTopicClickListener implements AdapterView.OnItemClickListener {
	final TopicListLoadCallback listener;
	
	SpecialTopicClickListener(TopicListLoadCallback listener) {
		super();
		this.listener = listener;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The tapped position is reduced by one before the adapter lookup, so position 1 reads
		// item 0.
		JsSpecialTopic topic = (JsSpecialTopic) listener.activity.createdAdapter.getItem(position - 1);
		// A null item means no screen is opened.
		if (topic != null) {
			Intent intent = new Intent(listener.activity, TopicSeriesActivity.class);
			intent.putExtra("topicInfoId", topic.getId());
			intent.putExtra("topicInfoName", topic.getName());
			intent.putExtra("showCollect", false);
			listener.activity.startActivity(intent);
		}
	}
	
}
