/*
 * Handles a search response for AddMyTopicActivity. It parses the response into searchRequest and
 * sets the pull mode by comparing pageIndex with the page total. It passes the videos to
 * setVideos, shows the empty view when videos ends up empty, and binds a new VideoAdapter. On
 * failure it only sends message 0 to the activity's handler.
 */
package cn.sylevan.client.android;

import android.content.Context;
import android.view.View;

import cn.sylevan.client.android.domain.JsVideos;
import cn.sylevan.client.android.util.JsonRequestTask;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.json.JSONObject;

class SearchTask extends JsonRequestTask {

	final AddMyTopicActivity activity;

	SearchTask(final AddMyTopicActivity activity, final Context context, final int messageId) {
		super(context, messageId);
		this.activity = activity;
	}

	@Override
	protected void onResult(final JSONObject json) {
		activity.jsonParser.readValue(json.toString(), JsVideos.class);
		// videos is cleared before setVideos runs, and the emptiness check below reads videos
		// after that call.
		activity.videos.clear();
		activity.searchRequest = activity.jsonParser.readValue(json.toString(), JsVideos.class);

		// 如果当前页小于总页数说明只加载完成第一页，还需要加载,否则直接把footer清除
		if (activity.pageIndex < activity.searchRequest.getPageTotal()) {
			activity.resultList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		} 
		else {
			activity.resultList.onRefreshComplete();
			activity.resultList.setMode(PullToRefreshBase.Mode.DISABLED);
		}
		
		activity.setVideos(activity.searchRequest.getVideos());
		if (activity.videos.size() == 0) {
			
			// 如果搜索结果为空则显示提示信息
			activity.emptyView.setVisibility(View.VISIBLE);
		}
		else {
			activity.emptyView.setVisibility(View.INVISIBLE);
		}

		// VideoAdapter is an inner class of the activity, so it has to be created through the
		// activity instance.
		activity.adapter = activity.new VideoAdapter(activity.videos, activity);
		activity.resultList.setAdapter(activity.adapter);
	}

	@Override
	protected void onFailure(final JSONObject json) {
		activity.handler.sendEmptyMessage(0);
	}
}
