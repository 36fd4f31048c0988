/*
 * Handles pulls from the end of the topic list. It requests page pageIndex + 1 with the activity's
 * sort and category, or ends the refresh with a toast once the page total from the last response
 * is reached.
 */
package cn.sylevan.client.android;

import android.widget.Toast;

import cn.imotion.imove_control_android.R;
import cn.sylevan.client.android.domain.EnvData;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class TopicRefreshListener implements PullToRefreshBase.OnRefreshListener{

	final TopicActivity activity;
	TopicRefreshListener(TopicActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
    	if(activity.pageIndex >= activity.topicsResult.getPageTotal()) {
    		// Completion goes through a Handler message, so it runs from the message queue after
    		// onRefresh returns.
    		new TopicEndHandler(this).sendEmptyMessage(0);
    		Toast.makeText(activity, R.string.category_notcontent, Toast.LENGTH_SHORT).show();
    	} else {
    		String requestUrl = "http://video-v3.media.example/api/specialTopic/list/?deviceType="
					+ EnvData.DEVICE_TYPE
					+ "&pageIndex="
					+ (activity.pageIndex + 1)
					+ "&sort="
					+ activity.sortType
					+ "&stcId="
					+ activity.categoryId;
    		new TopicPageTask(this, activity).execute(requestUrl);
    	}
	}
}
