/*
 * Switches pages when a tab label is tapped, moving the underline to that tab; taps are ignored
 * while edit mode is active.
 */
package cn.sylevan.client.android;

import android.view.View;
import android.widget.TextView;

class HistoryTabClickListener implements View.OnClickListener {

	final HistoryFavoriteActivity activity;
	
	private final int index;

	HistoryTabClickListener(HistoryFavoriteActivity activity, int index) {
		this.activity = activity;
		this.index = index;
	}

	@Override
	public void onClick(View v) {
		// Tabs stay fixed during editing, just as pager sliding is off then.
		if (activity.isEditing()) {
			return;
		}
		// 清除上一选中标签的Strip
		((TextView)activity.tabLayout.getChildAt(activity.currentTab)).setCompoundDrawables(null, null, null, null);
		// 添加当前选中标签的Strip
		((TextView)activity.tabLayout.getChildAt(index)).setCompoundDrawables(null, null, null, activity.stripDrawable);
		// currentTab is updated before the page changes, so from here on it names the new tab.
		activity.currentTab = index;
		activity.viewPager.setCurrentItem(index);
	}
	
}
