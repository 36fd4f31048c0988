/*
 * Handler that, on every message, ends the pull-to-refresh animation on the result list and then
 * disables further pulling; the message content is ignored.
 */
package cn.sylevan.client.android;

import android.os.Handler;
import android.os.Message;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class AddMyTopicHandler extends Handler {
	final AddMyTopicActivity activity;
	
	AddMyTopicHandler(AddMyTopicActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.resultList.onRefreshComplete();
		activity.resultList.setMode(PullToRefreshBase.Mode.DISABLED);
	}
}
