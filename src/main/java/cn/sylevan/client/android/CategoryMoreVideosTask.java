/*
 * Handles the response for the next page of a category's videos, as requested by
 * PullRefreshListener. On success it appends the videos to videoList, refreshes the adapter, ends
 * the pull and advances pageIndex by one. On failure it ends the pull and disables further
 * pulling.
 */
package cn.sylevan.client.android;

import android.content.Context;

import cn.sylevan.client.android.domain.JsVideos;
import cn.sylevan.client.android.util.JsonRequestTask;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.json.JSONObject;

class CategoryMoreVideosTask extends JsonRequestTask {

	final PullRefreshListener loader;

	CategoryMoreVideosTask(
			final PullRefreshListener loader, 
			final Context context) {
		super(context);
		this.loader = loader;
	}

	@Override
	protected void onResult(final JSONObject jo) {
		JsVideos videoData = loader.outer.jsonParser.readValue(jo.toString(), JsVideos.class);
		loader.outer.videoList.addAll(videoData.getVideos());
		loader.outer.videoAdapter.notifyDataSetChanged();
		loader.outer.refreshGrid.onRefreshComplete();
		// pageIndex moves only after a successful parse, so a failed page is never counted as
		// loaded.
		loader.outer.pageIndex += 1;
	}

	@Override
	protected void onFailure(final JSONObject jo) {
		loader.outer.refreshGrid.onRefreshComplete();
		loader.outer.refreshGrid.setMode(PullToRefreshBase.Mode.DISABLED);
		super.onFailure(jo);
	}
}
