/*
 * Handles the first page of a search. It replaces the activity's videos and jsSearch, decides
 * whether pulling for more is allowed, shows or hides the empty label, and installs a new
 * SearchResultAdapter. The jsSearch set here is what SearchResultLoadMoreListener reads for the
 * page total.
 */
package cn.sylevan.client.android;

import android.content.Context;
import android.view.View;

import cn.sylevan.client.android.adapter.SearchResultAdapter;
import cn.sylevan.client.android.domain.JsVideos;
import cn.sylevan.client.android.util.JsonRequestTask;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.json.JSONObject;

class SearchResultResponseHandler extends JsonRequestTask {
    final SearchResultActivity activity;

    SearchResultResponseHandler(SearchResultActivity searchResultActivity, Context context, int message) {
        super(context, message);
        activity = searchResultActivity;
    }

    @Override
    protected void onResult(JSONObject jsonObject) {
        // Videos are cleared first, so a new search never mixes with the results of an earlier
        // one.
        activity.videos.clear();
        activity.jsSearch = activity.jsonParser.readValue(jsonObject.toString(), JsVideos.class);
        // If pageIndex already reaches the page total, for example 1 of 1, pulling is disabled.
        // Otherwise pulling from the end is enabled so later pages can load.
        if (activity.pageIndex >= activity.jsSearch.getPageTotal()) {
            activity.listView.onRefreshComplete();
            activity.listView.setMode(PullToRefreshBase.Mode.DISABLED);
        } else {
            activity.listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        }
        activity.setVideos(activity.jsSearch.getVideos());
        // Emptiness is checked after setVideos, so it reflects what setVideos left in videos.
        if (activity.videos.size() == 0) {
            activity.emptyLabel.setVisibility(View.VISIBLE);
        } else {
            activity.emptyLabel.setVisibility(View.INVISIBLE);
        }
        activity.adapter = new SearchResultAdapter(activity.videos, activity.getApplicationContext());
        activity.listView.setAdapter(activity.adapter);
    }

    @Override
    protected void onFailure(JSONObject jsonObject) {
        // On failure only message 0 is sent to the activity handler; the list and labels are left
        // unchanged.
        activity.handler.sendEmptyMessage(0);
    }
}
