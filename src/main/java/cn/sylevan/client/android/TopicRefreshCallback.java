/*
 * Reloads the created topics from the first page. It resets pageIndex to 1, replaces the parsed
 * page and the topic list, and installs a new adapter with tabLabels entry 1.
 */
package cn.sylevan.client.android;

import android.content.Context;

import cn.sylevan.client.android.adapter.MyTopicAdapter;
import cn.sylevan.client.android.domain.JsSpecialTopics;
import cn.sylevan.client.android.util.JsonRequestTask;

import org.json.JSONObject;

class TopicRefreshCallback extends JsonRequestTask {
	final MyTopicActivity activity;
	
	TopicRefreshCallback(MyTopicActivity activity, Context context,
			int messageResId) {
		super(context, messageResId);
		this.activity = activity;
	}

	@Override
	protected void onResult(JSONObject response) {
		// Reset first so that the next pull-up asks for page 2.
		activity.pageIndex = 1;
		activity.createdTopic = activity.jsonParser.readValue(response.toString(), JsSpecialTopics.class);
		
		activity.topics = activity.createdTopic.getSpecialTopics();
		
		activity.createdAdapter = new MyTopicAdapter(activity.topics, activity, activity.tabLabels.get(1));
		// SpecialTopicClickListener looks up activity.createdAdapter on each click, so it reads
		// this new adapter without being attached again.
		activity.pullListView.setAdapter(activity.createdAdapter);
	}
}
