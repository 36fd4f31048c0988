/*
 * On pull-up, loads the next page of created topics. When pageIndex has reached the page total, it
 * instead ends the refresh, disables pulling and shows a no-more-content toast.
 */
package cn.sylevan.client.android;

import android.widget.Toast;

import cn.imotion.imove_control_android.R;
import cn.sylevan.client.android.domain.EnvData;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class TopicLoadMoreListener implements PullToRefreshBase.OnRefreshListener {
	final MyTopicActivity activity;
	
	TopicLoadMoreListener(MyTopicActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		//上拉，加载特别专辑
		if (activity.pageIndex >= activity.createdTopic.getPageTotal()) {
			new RefreshCompleteHandler(this).sendEmptyMessage(0);
			Toast.makeText(activity, R.string.category_notcontent, Toast.LENGTH_SHORT).show();
		} else {
			String url = "http://video-v3.api.example/api/specialTopic/myCreateList/?deviceType=" + EnvData.DEVICE_TYPE
					+ "&pageIndex=" + (activity.pageIndex + 1) + "&sort=" + activity.sortOrder;
			// The activity is passed as the task's context.
			new TopicPageLoadCallback(this, activity).execute(url);
		}
	}
}
