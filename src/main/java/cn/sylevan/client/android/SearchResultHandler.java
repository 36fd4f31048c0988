/*
 * Ends any pull-to-refresh in progress and turns pulling off for the search result list. The
 * message's contents are ignored, so every message has the same effect.
 */
package cn.sylevan.client.android;

import android.os.Handler;
import android.os.Message;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class SearchResultHandler extends Handler {
    final SearchResultActivity activity;

    SearchResultHandler(SearchResultActivity searchResultActivity) {
        activity = searchResultActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.listView.onRefreshComplete();
        activity.listView.setMode(PullToRefreshBase.Mode.DISABLED);
    }
}
