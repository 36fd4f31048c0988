/*
 * Ends a pull-to-refresh that found no further topic pages: any message completes the refresh
 * animation and disables pulling on the topic list.
 */
package cn.sylevan.client.android;

import android.os.Handler;
import android.os.Message;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class TopicEndHandler extends Handler {

	final TopicRefreshListener listener;
	TopicEndHandler(TopicRefreshListener listener){
		this.listener = listener;
	}
	
	@Override
	public void handleMessage(Message msg) {
		listener.activity.topicListView.onRefreshComplete();
		listener.activity.topicListView
				.setMode(PullToRefreshBase.Mode.DISABLED);
	}

}
