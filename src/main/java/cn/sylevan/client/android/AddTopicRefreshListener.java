/*
 * Loads the next page of search results when the user pulls from the end of the list, or reports
 * that no pages remain.
 */
package cn.sylevan.client.android;

import android.widget.Toast;

import cn.imotion.imove_control_android.R;
import cn.sylevan.client.android.domain.EnvData;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class AddTopicRefreshListener implements PullToRefreshBase.OnRefreshListener {

	final AddMyTopicActivity activity;

	AddTopicRefreshListener(AddMyTopicActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		if (activity.searchRequest == null) {

		} else if (activity.pageIndex >= activity.searchRequest.getPageTotal()) {
			activity.handler.sendEmptyMessage(0);
			Toast.makeText(activity.getApplicationContext(), R.string.category_notcontent, Toast.LENGTH_SHORT).show();
		} else {
			// Asks for page pageIndex + 1 with the activity's category, device type and
			// already-encoded search key; SearchResultCallback handles the response.
			String requestUrl = "http://video-v3.media.example/api/video/searchKN/?categoryId=" + activity.categoryId + "&deviceType=" + EnvData.DEVICE_TYPE + "&pageIndex=" + (activity.pageIndex + 1) + "&searchKey=" + activity.encodedKey;
			new SearchResultCallback(this, activity).execute(requestUrl);
		}
	}
}
