/*
 * Handles the next page of search results: it appends the page's videos to the activity's list,
 * refreshes the adapter, ends the pull-to-refresh and advances pageIndex.
 */
package cn.sylevan.client.android;

import android.content.Context;

import cn.sylevan.client.android.domain.JsVideos;
import cn.sylevan.client.android.util.JsonRequestTask;

import org.json.JSONObject;

class SearchPageResponseHandler extends JsonRequestTask {
    final SearchResultLoadMoreListener listener;

    SearchPageResponseHandler(SearchResultLoadMoreListener loadMoreListener, Context context) {
        super(context);
        listener = loadMoreListener;
    }

    @Override
    protected void onResult(JSONObject jsonObject) {
        listener.activity.videos.addAll(listener.activity.jsonParser.readValue(jsonObject.toString(), JsVideos.class).getVideos());
        listener.activity.adapter.notifyDataSetChanged();
        listener.activity.listView.onRefreshComplete();
        // pageIndex is advanced only after a successful page, so after a failed load the next pull
        // asks for pageIndex + 1 again.
        listener.activity.pageIndex++;
    }

    @Override
    protected void onFailure(JSONObject jsonObject) {
        // On failure the refresh is ended as well, so the list does not stay in its refreshing
        // state.
        listener.activity.listView.onRefreshComplete();
        listener.activity.handler.sendEmptyMessage(0);
        super.onFailure(jsonObject);
    }

}
