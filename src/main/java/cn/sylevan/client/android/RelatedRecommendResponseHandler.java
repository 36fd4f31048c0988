/*
 * Fills the related-videos grid from the response and installs a fresh VideoGridAdapter on it,
 * which RelatedVideoItemClickListener later reads through relatedAdapter.
 */
package cn.sylevan.client.android;

import android.content.Context;

import cn.sylevan.client.android.adapter.VideoGridAdapter;
import cn.sylevan.client.android.domain.ImChannelVideo;
import cn.sylevan.client.android.domain.JsRelatedRecommend;
import cn.sylevan.client.android.util.JsonRequestTask;

import java.util.List;

import org.json.JSONObject;

class RelatedRecommendResponseHandler extends JsonRequestTask {
    final RelatedRecommendActivity activity;

    RelatedRecommendResponseHandler(RelatedRecommendActivity relatedActivity, Context context, int message) {
        super(context, message);
        activity = relatedActivity;
    }

    @Override
    protected void onResult(JSONObject jsonObject) {
        List<ImChannelVideo> list = activity.jsonParser.readValue(jsonObject.toString(), JsRelatedRecommend.class).getRecommendVideos();
        // When the list is longer than columnCount, only the first columnCount items are appended
        // to the existing relatedVideos; for example, 7 videos with columnCount 4 adds items 0 to
        // 3. Otherwise the parsed list replaces relatedVideos outright, so earlier contents are
        // dropped only in that branch.
        if (list.size() > activity.columnCount) {
            for (int i = 0; i < activity.columnCount; i++) {
                activity.relatedVideos.add(list.get(i));
            }
        } else {
            activity.relatedVideos = list;
        }
        // A new adapter is built on each response from whatever relatedVideos now holds.
        activity.relatedAdapter = new VideoGridAdapter(activity.relatedVideos, activity.getApplicationContext(), 0);
        activity.relatedGrid.setAdapter(activity.relatedAdapter);
    }
}
