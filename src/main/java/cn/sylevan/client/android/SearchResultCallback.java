/*
 * Handles one page of search results: parses the JSON into videos, appends them to the activity's
 * list, refreshes the adapter and ends the pull-to-refresh.
 */
package cn.sylevan.client.android;

import android.content.Context;

import cn.sylevan.client.android.domain.JsVideos;
import cn.sylevan.client.android.util.JsonRequestTask;

import org.json.JSONObject;

class SearchResultCallback extends JsonRequestTask {
	final AddTopicRefreshListener listener;

	SearchResultCallback(AddTopicRefreshListener listener, Context context) {
		super(context);
		this.listener = listener;
	}

	@Override
	protected void onResult(JSONObject json) {
		listener.activity.videos.addAll(listener.activity.jsonParser
				.readValue(json.toString(), JsVideos.class).getVideos());
		listener.activity.adapter.notifyDataSetChanged();
		listener.activity.resultList.onRefreshComplete();
		// The page index advances only on success, so after a failure it stays on the same page.
		listener.activity.pageIndex = (1 + listener.activity.pageIndex);
	}

	@Override
	protected void onFailure(JSONObject json) {
		listener.activity.resultList.onRefreshComplete();
		listener.activity.handler.sendEmptyMessage(0);
		super.onFailure(json);
	}
}
