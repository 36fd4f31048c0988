package cn.sylevan.client.android;

import android.content.Context;

import cn.sylevan.client.android.domain.ImCrateTopic;
import cn.sylevan.client.android.util.JsonRequestTask;

import org.json.JSONObject;

class TopicPageLoadCallback extends JsonRequestTask {
	final TopicLoadMoreListener listener;
	
	TopicPageLoadCallback(TopicLoadMoreListener listener, Context context) {
		super(context);
		this.listener = listener;
	}

	@Override
	protected void onResult(JSONObject response) {
		ImCrateTopic posts = listener.activity.requestHelper.parse(response.toString(), ImCrateTopic.class);
		listener.activity.topics.addAll(posts.getSpecialTopics());
		listener.activity.firstAdapter.notifyDataSetChanged();
		listener.activity.pullListView.k();
		listener.activity.pageIndex++;
	}

	@Override
	protected void onFailure(JSONObject response) {
		listener.activity.pullListView.k();
		super.onFailure(response);
	}
}
