package cn.sylevan.client.android;

import android.content.Context;

import cn.sylevan.client.android.domain.JsVideos;
import cn.sylevan.client.android.util.JsonRequestTask;

import org.json.JSONObject;

/**
 * Appends one parsed page of search results, then moves pageIndex forward by one.
 */
class SearchResultCallback extends JsonRequestTask {
	final AddTopicRefreshListener outer;

	SearchResultCallback(AddTopicRefreshListener outer, Context context) {
		super(context);
		this.outer = outer;
	}

	@Override
	protected void onResult(JSONObject json) {
		outer.activity.videos.addAll(outer.activity.jsonParser
				.readValue(json.toString(), JsVideos.class).getVideos());
		outer.activity.adapter.notifyDataSetChanged();
		outer.activity.resultList.onRefreshComplete();
		// The page index rises only on success, so a failed request repeats the same page.
		outer.activity.pageIndex = (1 + outer.activity.pageIndex);
	}

	@Override
	protected void onFailure(JSONObject json) {
		outer.activity.resultList.onRefreshComplete();
		// Message 0 reports the failure to the activity's handler.
		outer.activity.handler.sendEmptyMessage(0);
		super.onFailure(json);
	}
}
