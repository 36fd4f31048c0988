/*
 * Keeps the tab strip in step with swipes between pages by moving the underline drawable from the
 * previous tab's label to the selected one. Child i of tabLayout is treated as the label for page
 * i.
 */
package cn.sylevan.client.android;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

class HistoryPageChangeListener extends ViewPager.SimpleOnPageChangeListener {

	/**
	 * The activity's currentTab is the shared record of the highlighted tab; it is read to find
	 * the old label, then overwritten with the new page.
	 */
	final HistoryFavoriteActivity activity;

	HistoryPageChangeListener(HistoryFavoriteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int newPage) {
		// 清除上一选中标签的Strip
		((TextView)activity.tabLayout.getChildAt(activity.currentTab)).setCompoundDrawables(null, null, null, null);
		// 添加当前选中标签的Strip
		((TextView)activity.tabLayout.getChildAt(newPage)).setCompoundDrawables(null, null, null, activity.stripDrawable);
		// 当前选中标签
		activity.currentTab = newPage;
	}
	
}
