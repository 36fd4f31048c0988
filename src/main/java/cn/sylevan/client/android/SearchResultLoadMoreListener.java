/*
 * Loads the next page of search results when the list is pulled from the end, or stops pulling
 * once the last page is reached.
 */
package cn.sylevan.client.android;

import android.widget.Toast;

import cn.imotion.imove_control_android.R;
import cn.sylevan.client.android.domain.EnvData;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class SearchResultLoadMoreListener implements PullToRefreshBase.OnRefreshListener {
    final SearchResultActivity activity;

    SearchResultLoadMoreListener(SearchResultActivity searchResultActivity) {
        activity = searchResultActivity;
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // Nothing happens until a first search has set jsSearch, which supplies the page total.
        if (activity.jsSearch != null) {
            // pageIndex counts pages already loaded. With a page total of 3, pageIndex 3 sends
            // message 0 and shows a no-more-content toast, while pageIndex 2 requests page 3.
            if (activity.pageIndex >= activity.jsSearch.getPageTotal()) {
                activity.handler.sendEmptyMessage(0);
                Toast.makeText(activity.getApplicationContext(), R.string.category_notcontent,
                        Toast.LENGTH_SHORT).show();
            } else {
                String searchUrl = "http://video-v3.vendor.example/api/video/search/" + "?categoryId=" + activity.categoryId
                        + "&deviceType=" + EnvData.DEVICE_TYPE + "&pageIndex=" + (activity.pageIndex + 1) + "&searchKey=" + activity.searchContent;
                // The response handler advances pageIndex itself when the page arrives.
                SearchPageResponseHandler task = new SearchPageResponseHandler(this, activity);
                task.execute(searchUrl);
            }
        }
    }
}
