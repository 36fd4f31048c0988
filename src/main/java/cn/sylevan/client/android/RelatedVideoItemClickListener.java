/*
 * Returns the tapped related video to the caller. The activity's own intent gets the video's id as
 * videoId and is set as the result with code 300 before the screen finishes.
 */
package cn.sylevan.client.android;

import android.view.View;
import android.widget.AdapterView;

import cn.sylevan.client.android.domain.ImChannelVideo;

class RelatedVideoItemClickListener implements AdapterView.OnItemClickListener {
    final RelatedRecommendActivity activity;

    RelatedVideoItemClickListener(RelatedRecommendActivity relatedActivity) {
        activity = relatedActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is read from relatedAdapter rather than from parent, so position must index
        // that adapter directly.
        ImChannelVideo video = (ImChannelVideo) activity.relatedAdapter.getItem(position);
        activity.setResult(300, activity.getIntent().putExtra("videoId", video.getId()));
        activity.finish();
    }
}
