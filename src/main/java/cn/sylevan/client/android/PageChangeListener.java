/*
 * Keeps the tab strip in step with swipes. When a page is selected, the indicator drawable moves
 * from the bottom of the previous tab to the bottom of the new tab.
 */
package cn.sylevan.client.android;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
	final LocalResourcesActivity activity;
	
	PageChangeListener(LocalResourcesActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		((TextView) activity.tabLayout.getChildAt(activity.currentTab)).setCompoundDrawables(null, null, null, null);
		((TextView) activity.tabLayout.getChildAt(position)).setCompoundDrawables(null, null, null, activity.stripDrawable);
		// Must come after both drawable calls, because the first of them reads the old currentTab
		// to clear it.
		activity.currentTab = position;
	}
}
