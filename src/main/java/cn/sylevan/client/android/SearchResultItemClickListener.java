/*
 * Opens ContentActivity for a tapped search result and tells it, through hasData, whether the
 * video already carries a createTime.
 */
package cn.sylevan.client.android;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.sylevan.client.android.domain.ImChannelVideo;

class SearchResultItemClickListener implements AdapterView.OnItemClickListener {
    final SearchResultActivity activity;

    SearchResultItemClickListener(SearchResultActivity searchResultActivity) {
        activity = searchResultActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
        Intent intent = new Intent(activity.getApplicationContext(), ContentActivity.class);
        ImChannelVideo video = (ImChannelVideo) parent.getAdapter().getItem(index);
        // A null or empty createTime gives hasData false; any non-empty string gives true.
        if (video.getCreateTime() == null || video.getCreateTime().length() == 0) {
            intent.putExtra("hasData", false);
        } else {
            intent.putExtra("hasData", true);
        }
        // getId is sent as videosId here, while the recommendation screens send getVideoId.
        intent.putExtra("videosId", video.getId());
        activity.startActivity(intent);
    }

}
