package cn.sylevan.client.android;

import android.content.Context;

import cn.sylevan.client.android.domain.JsSpecialTopics;
import cn.sylevan.client.android.util.JsonRequestTask;

import org.json.JSONObject;

class TopicPageTask extends JsonRequestTask {
	final TopicRefreshListener owner;
	TopicPageTask(TopicRefreshListener refreshListener, Context context){
		super(context);
		owner = refreshListener;
	}
	
	@Override
	protected void onResult(JSONObject json) {
		owner.owner.topicsResult = owner.owner.jsonParser
				.readValue(json.toString(), JsSpecialTopics.class);
		// Appends to the existing list; pageIndex advances only after a successful page, so a
		// failure retries the same page.
		owner.owner.topics.addAll(owner.owner.jsonParser
				.readValue(json.toString(), JsSpecialTopics.class)
				.getSpecialTopics());
		owner.owner.topicAdapter.notifyDataSetChanged();
		owner.owner.topicListView.onRefreshComplete();
		owner.owner.pageIndex++;
	}
	
	@Override
	protected void onFailure(JSONObject json) {
		owner.owner.topicListView.onRefreshComplete();
		super.onFailure(json);
	}
	
}
