/*
 * Tab click for the local resources screen. It moves the indicator drawable to the clicked tab,
 * records that tab as currentTab and switches the pager to the same page.
 */
package cn.sylevan.client.android;

import android.view.View;
import android.widget.TextView;

class TabClickListener implements View.OnClickListener {
	final LocalResourcesActivity activity;
	private final int position;
	
	TabClickListener(LocalResourcesActivity activity, int position) {
		super();
		this.activity = activity;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		((TextView) activity.tabLayout.getChildAt(activity.currentTab)).setCompoundDrawables(null, null, null, null);
		((TextView) activity.tabLayout.getChildAt(position)).setCompoundDrawables(null, null, null, activity.stripDrawable);
		// Updated only after the first line has used the old currentTab to clear the previous tab.
		activity.currentTab = position;
		activity.viewPager.setCurrentItem(position);
	}
}
