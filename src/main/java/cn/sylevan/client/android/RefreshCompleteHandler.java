/*
 * Handler that, on any message, stops the pull-to-refresh animation on the topic list and disables
 * pulling. TopicLoadMoreListener sends it when no pages remain.
 */
package cn.sylevan.client.android;

import android.os.Handler;
import android.os.Message;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class RefreshCompleteHandler extends Handler {
	final TopicLoadMoreListener listener;
	
	RefreshCompleteHandler(TopicLoadMoreListener listener) {
		super();
		this.listener = listener;
	}

	@Override
	public void handleMessage(Message msg) {
		listener.activity.pullListView.onRefreshComplete();
		listener.activity.pullListView.setMode(PullToRefreshBase.Mode.DISABLED);
	}
}
