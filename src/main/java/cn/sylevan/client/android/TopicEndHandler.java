package cn.sylevan.client.android;

import android.os.Handler;
import android.os.Message;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Ends the refresh spinner and turns pulling off once the last page is reached.
 */
class TopicEndHandler extends Handler {

	final TopicRefreshListener owner;
	TopicEndHandler(TopicRefreshListener listener){
		owner = listener;
	}
	
	@Override
	public void handleMessage(Message msg) {
		owner.owner.topicListView.onRefreshComplete();
		owner.owner.topicListView
				.setMode(PullToRefreshBase.Mode.DISABLED);
	}

}
