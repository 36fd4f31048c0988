/*
 * Routes a tap on a recommended item either to its video or to its topic series, chosen by
 * comparing channelType with the activity's videoChannelType.
 */
package cn.sylevan.client.android;

import android.content.Intent;
import android.view.View;

class RecommendItemClickListener implements View.OnClickListener {
    final RecommendActivity activity;
    private final int channelType;
    private final int videoId;
    private final String topicName;

    RecommendItemClickListener(RecommendActivity recommendActivity, int type, int id, String name) {
        this.activity = recommendActivity;
        channelType = type;
        videoId = id;
        topicName = name;
    }

    @Override
    public void onClick(View v) {
        // A matching type opens ContentActivity with the id as videosId. Any other type is treated
        // as a topic, and the same id is sent as topicInfoId together with topicName.
        if (channelType == activity.videoChannelType) {
            Intent intent = new Intent(activity, ContentActivity.class);
            intent.putExtra("videosId", videoId);
            activity.startActivity(intent);
        } else {
            Intent intent = new Intent(activity, TopicSeriesActivity.class);
            intent.putExtra("topicInfoId", videoId);
            intent.putExtra("topicInfoName", topicName);
            activity.startActivity(intent);
        }
    }

}
