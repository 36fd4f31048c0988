/*
 * Switches the my-topic screen to a tab. It moves the indicator drawable from the current tab to
 * this one, records the index and shows that pager page. The create button is shown only on tab 1.
 */
package cn.sylevan.client.android;

import android.view.View;
import android.widget.TextView;

class TopicTabClickListener implements View.OnClickListener {
	final MyTopicActivity activity;
	private final TextView tabView;
	private final int tabIndex;

	TopicTabClickListener(MyTopicActivity activity, TextView tab, int index) {
		super();
		this.activity = activity;
		tabView = tab;
		tabIndex = index;
	}

	@Override
	public void onClick(View v) {
		((TextView) activity.tabLayout.getChildAt(activity.currentTab)).setCompoundDrawables(null, null, null, null);
		// The indicator is set on the view passed in at construction, not on one looked up by
		// index.
		tabView.setCompoundDrawables(null, null, null, activity.tabIndicator);
		activity.currentTab = tabIndex;
		activity.topicPager.setCurrentItem(tabIndex);
		if (tabIndex == 1) {
			activity.createButton.setVisibility(View.VISIBLE);
		} else {
			activity.createButton.setVisibility(View.GONE);
		}
	}
}
