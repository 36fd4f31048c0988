/*
 * Opens ContentActivity for the tapped video in a recommendation grid, which belongs to the
 * enclosing RecommendListAdapter's activity.
 */
package cn.sylevan.client.android;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.sylevan.client.android.domain.ImChannelVideo;

class RecommendVideoItemClickListener implements AdapterView.OnItemClickListener {
    final RecommendActivity.RecommendListAdapter outerAdapter;

    RecommendVideoItemClickListener(RecommendActivity.RecommendListAdapter adapter) {
        outerAdapter = adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item must be an ImChannelVideo or the cast throws. Its getVideoId, not getId, is
        // what ContentActivity receives as videosId.
        ImChannelVideo video = (ImChannelVideo) parent.getItemAtPosition(position);

        Intent intent = new Intent(outerAdapter.activity, ContentActivity.class);
        intent.putExtra("videosId", video.getVideoId());
        outerAdapter.activity.startActivity(intent);

    }

}
