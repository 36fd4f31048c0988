/*
 * Click handler for the title bar's menu button, opening or closing the hosting activity's sliding
 * menu.
 */
package cn.sylevan.client.android.widget;

import android.app.Activity;
import android.view.View;

class MenuClickListener implements View.OnClickListener {

	private final Activity activity;
	final TitleView titleView;

	MenuClickListener(TitleView titleView, final Activity activity) {
		this.titleView = titleView;
		this.activity = activity;
	}

	/**
	 * When the secondary menu is open the tap returns to the content; otherwise toggle() opens or
	 * closes the menu.
	 */
	@Override
	public void onClick(View v) {
		// Toggles the activity's sliding menu; the activity must implement
		// com.jeremyfeinstein.slidingmenu.lib.app.SlidingActivityBase.
		if (((com.jeremyfeinstein.slidingmenu.lib.app.SlidingActivityBase) activity).getSlidingMenu().isSecondaryMenuShowing() == true) {
			((com.jeremyfeinstein.slidingmenu.lib.app.SlidingActivityBase) activity).getSlidingMenu().showContent();
		} else {
			((com.jeremyfeinstein.slidingmenu.lib.app.SlidingActivityBase) activity).getSlidingMenu().toggle();
		}
	}
}
