/*
 * When the share button is tapped, calls EnvData.showShareImove with the recommendation layout and
 * the activity, passing false and null for its remaining arguments.
 */
package cn.sylevan.client.android;

import android.view.View;

import cn.sylevan.client.android.domain.EnvData;

class RecommendShareListener implements View.OnClickListener {
    final RecommendActivity activity;

    RecommendShareListener(RecommendActivity recommendActivity) {
        this.activity = recommendActivity;
    }

    @Override
    public void onClick(View view) {
        EnvData.showShareImove(activity.recommendLayout, activity, false, null);
    }
}
