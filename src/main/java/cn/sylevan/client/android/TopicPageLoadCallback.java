/*
 * Appends a loaded page of created topics to the activity's list, refreshes the adapter, ends the
 * refresh animation and advances pageIndex.
 */
package cn.sylevan.client.android;

import android.content.Context;

import cn.sylevan.client.android.domain.JsSpecialTopics;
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
		JsSpecialTopics page = listener.activity.jsonParser.readValue(response.toString(), JsSpecialTopics.class);
		listener.activity.topics.addAll(page.getSpecialTopics());
		listener.activity.createdAdapter.notifyDataSetChanged();
		listener.activity.pullListView.onRefreshComplete();
		// pageIndex grows only on success, so after a failed load the next pull asks for the same
		// page again.
		listener.activity.pageIndex++;
	}

	@Override
	protected void onFailure(JSONObject response) {
		// On failure the refresh animation is stopped before the base class handles the reply.
		listener.activity.pullListView.onRefreshComplete();
		super.onFailure(response);
	}
}
