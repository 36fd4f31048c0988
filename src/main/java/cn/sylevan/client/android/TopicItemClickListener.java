/*
 * Opens the series screen for a tapped subscribed topic, taking the id and name from the topic
 * wrapped in the subscription.
 */
package cn.sylevan.client.android;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.sylevan.client.android.sync.SpecialTopicSubscription;

class TopicItemClickListener implements AdapterView.OnItemClickListener {
	final MyTopicActivity activity;
	
	TopicItemClickListener(MyTopicActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// Unlike the created-topic list, the tapped position is used here without an offset.
		SpecialTopicSubscription topic = (SpecialTopicSubscription) activity.subscribedAdapter.getItem(position);
		// A null item opens nothing, and no showCollect extra is set on this path.
		if (topic != null) {
			Intent intent = new Intent(activity, TopicSeriesActivity.class);
			intent.putExtra("topicInfoId", topic.getTopic().getId());
			intent.putExtra("topicInfoName", topic.getTopic().getName());
			activity.startActivity(intent);
		}
	}
	
}
