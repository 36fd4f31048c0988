/*
 * Moves the bottom indicator drawable in a tab row from the selected tab to the clicked tab, and
 * records the clicked index as the activity's selection. Each tab gets its own instance with a
 * fixed index.
 */
package cn.sylevan.client.android;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

class PlayTabClickListener implements View.OnClickListener {
	final PlayOnLineActivity activity;
	private final LinearLayout tabLayout;
	private final int tabIndex;
	
	PlayTabClickListener(PlayOnLineActivity activity, LinearLayout tabLayout, int tabIndex) {
		super();
		this.activity = activity;
		this.tabLayout = tabLayout;
		this.tabIndex = tabIndex;
	}

	@Override
	public void onClick(View view) {
		((TextView) tabLayout.getChildAt(activity.selectedIndex)).setCompoundDrawables(null, null, null, null);
		((TextView) tabLayout.getChildAt(tabIndex)).setCompoundDrawables(null, null, null, activity.tabDrawable);
		// Updated last because the first line needs the old selectedIndex to clear the previous
		// tab.
		activity.selectedIndex = tabIndex;
	}
}
