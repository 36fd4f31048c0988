/*
 * Handles the first load of a category's videos. It stores the parsed result as videoData, whose
 * page total PullRefreshListener later checks. It replaces videoList, shows or hides the empty
 * view, and binds a fresh adapter. On failure it ends the pull and disables pulling.
 */
package cn.sylevan.client.android;

import android.content.Context;
import android.view.View;

import cn.sylevan.client.android.domain.JsVideos;
import cn.sylevan.client.android.adapter.VideoGridAdapter;
import cn.sylevan.client.android.util.JsonRequestTask;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.json.JSONObject;

class CategoryVideosTask extends JsonRequestTask {

	final CategoryActivity outer;

	CategoryVideosTask(final CategoryActivity outer, final Context context, final String message) {
		super(context, message);
		this.outer = outer;
	}

	@Override
	protected void onResult(final JSONObject jo) {
		outer.videoData = outer.jsonParser.readValue(jo.toString(), JsVideos.class);

		// 如果当前页小于总页数说明只加载完成第一页，还需要加载,否则直接把footer清除
		if (outer.pageIndex < outer.videoData.getPageTotal()) {
			outer.refreshGrid.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		} 
		else {
			outer.refreshGrid.onRefreshComplete();
			outer.refreshGrid.setMode(PullToRefreshBase.Mode.DISABLED);
		}
		
		// The list is cleared first so that a repeated load replaces the earlier results rather
		// than appending to them.
		outer.videoList.clear();
		outer.videoList.addAll(outer.videoData.getVideos());
		
		if (outer.videoList.size() == 0) {
			outer.emptyView.setVisibility(View.VISIBLE);
		}
		else {
			outer.emptyView.setVisibility(View.INVISIBLE);
		}
		
		// A new adapter is built on each load, and CategoryMoreVideosTask later notifies this same
		// adapter when further pages arrive.
		outer.videoAdapter = new VideoGridAdapter(outer.videoList, outer.getApplicationContext(), outer.imageType);
		outer.refreshGrid.setAdapter(outer.videoAdapter);
	}

	@Override
	protected void onFailure(final JSONObject jo) {
		outer.refreshGrid.onRefreshComplete();
		outer.refreshGrid.setMode(PullToRefreshBase.Mode.DISABLED);
		super.onFailure(jo);
	}
}
