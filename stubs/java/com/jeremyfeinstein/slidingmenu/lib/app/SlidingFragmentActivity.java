// Stand-in for the SlidingMenu library's SlidingFragmentActivity (on a SherlockFragmentActivity), written for this app.
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * Puts the activity's content inside a SlidingMenu, which becomes the window's content. Content
 * and menus may be set in either order.
 */
public class SlidingFragmentActivity extends SherlockFragmentActivity implements SlidingActivityBase {
	private SlidingMenu slidingMenu;

	@Override
	public SlidingMenu getSlidingMenu() {
		if (slidingMenu == null) {
			slidingMenu = new SlidingMenu(this);
		}
		return slidingMenu;
	}

	@Override
	public void setContentView(int layoutRes) {
		setContentView(getLayoutInflater().inflate(layoutRes, getSlidingMenu(), false));
	}

	@Override
	public void setContentView(View view) {
		getSlidingMenu().setContent(view);
		// Set again each time so the window reports the content change.
		showSlidingMenu();
	}

	@Override
	public void setBehindContentView(int layoutRes) {
		SlidingMenu menu = getSlidingMenu();
		menu.setMenu(getLayoutInflater().inflate(layoutRes, menu, false));
		if (menu.getParent() == null) {
			showSlidingMenu();
		}
	}

	// Looks in the content first, so an id also used in a menu finds the content's view.
	@Override
	@SuppressWarnings("unchecked") // Activity declares it generic
	public View findViewById(int id) {
		View content = slidingMenu == null ? null : slidingMenu.getContent();
		View found = content == null ? null : content.findViewById(id);
		return found != null ? found : super.findViewById(id);
	}

	private void showSlidingMenu() {
		SlidingMenu menu = getSlidingMenu();
		if (menu.getParent() instanceof ViewGroup parent) {
			parent.removeView(menu);
		}
		super.setContentView(menu);
	}
}
