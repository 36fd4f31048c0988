/*
 * Loads the first page of special topics. It stores the parsed result, whose page total later
 * pulls compare against. It replaces the topic list and its adapter, and sets whether a pull from
 * the end may load more.
 */
package cn.sylevan.client.android;

import android.content.Context;
import android.view.View;

import cn.sylevan.client.android.adapter.TopicAdapter;
import cn.sylevan.client.android.domain.JsSpecialTopics;
import cn.sylevan.client.android.util.JsonRequestTask;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.json.JSONObject;

class TopicFirstPageTask extends JsonRequestTask {
	final TopicActivity activity;

	TopicFirstPageTask(TopicActivity activity, Context context, String message){
		super(context, message);
		this.activity = activity;
	}
	
	
	@Override
	protected void onResult(JSONObject json) {
		activity.topicsResult = activity.jsonParser
				.readValue(json.toString(), JsSpecialTopics.class);
		
    	// E.g. pageIndex 1 with a page total of 1 disables pulling; a total of 3 enables pulls
    	// from the end for pages 2 and 3.
    	if(activity.pageIndex >= activity.topicsResult.getPageTotal()) {
    		activity.topicListView.onRefreshComplete();
    		activity.topicListView
					.setMode(PullToRefreshBase.Mode.DISABLED);
    	} else {
    		activity.topicListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
    	}
		
		activity.topics.clear();
		activity.topics
				.addAll(activity.topicsResult.getSpecialTopics());
		// An empty result shows the empty label; otherwise the label is hidden but keeps its space
		// in the layout.
		if (activity.topics.size() == 0) {
			activity.emptyLabel.setVisibility(View.VISIBLE);
		} else {
			activity.emptyLabel.setVisibility(View.INVISIBLE);
		}
		activity.topicAdapter = new TopicAdapter(activity.topics,
				activity);
		activity.topicListView.setAdapter(activity.topicAdapter);
	}
	
	@Override
	protected void onFailure(JSONObject json) {
		// On failure the refresh is ended and further pulls are disabled before the default
		// failure handling runs.
		activity.topicListView.onRefreshComplete();
    	activity.topicListView
				.setMode(PullToRefreshBase.Mode.DISABLED);
		super.onFailure(json);
	}
}
