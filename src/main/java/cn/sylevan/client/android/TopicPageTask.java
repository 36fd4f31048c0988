/*
 * Appends the next page of special topics after a pull from the end and refreshes the list.
 */
package cn.sylevan.client.android;

import android.content.Context;

import cn.sylevan.client.android.domain.JsSpecialTopics;
import cn.sylevan.client.android.util.JsonRequestTask;

import org.json.JSONObject;

class TopicPageTask extends JsonRequestTask {
	final TopicRefreshListener listener;
	TopicPageTask(TopicRefreshListener refreshListener, Context context){
		super(context);
		listener = refreshListener;
	}
	
	@Override
	protected void onResult(JSONObject json) {
		// Stores the new result so that its page total is the one TopicRefreshListener checks on
		// the next pull.
		listener.activity.topicsResult = listener.activity.jsonParser
				.readValue(json.toString(), JsSpecialTopics.class);
		listener.activity.topics.addAll(listener.activity.jsonParser
				.readValue(json.toString(), JsSpecialTopics.class)
				.getSpecialTopics());
		listener.activity.topicAdapter.notifyDataSetChanged();
		listener.activity.topicListView.onRefreshComplete();
		// pageIndex advances only on success, so after a failure the next pull asks for the same
		// page again; e.g. index 2 requests page 3 and becomes 3.
		listener.activity.pageIndex++;
	}
	
	@Override
	protected void onFailure(JSONObject json) {
		listener.activity.topicListView.onRefreshComplete();
		super.onFailure(json);
	}
	
}
