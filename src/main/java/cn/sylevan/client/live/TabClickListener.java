/*
 * Tap handler for one category tab. It clears the highlight from the tab at activity.currentTab,
 * highlights its own tab with the strip at 20 sp, stores its index as currentTab and moves the
 * pager to that page.
 */
package cn.sylevan.client.live;

import android.view.View;
import android.widget.TextView;

class TabClickListener implements View.OnClickListener {

    final LiveActivity activity;
    private final TextView tabView;
    private final int tabIndex;

    TabClickListener(LiveActivity liveActivity, TextView tv, int index) {
        this.activity = liveActivity;
        tabView = tv;
        tabIndex = index;
    }

    @Override
    public void onClick(View v) {
        TextView tv = (TextView) activity.tabLayout.getChildAt(activity.currentTab);
        tv.setCompoundDrawables(null, null, null, null);
        tv.setTextSize(15);

        tabView.setCompoundDrawables(null, null, null, activity.stripDrawable);
        tabView.setTextSize(20);

        activity.currentTab = tabIndex;
        activity.pager.setCurrentItem(activity.currentTab);
    }
}
