// Stand-in for the SlidingMenu library's SlidingActivityBase interface, written for this app.
package com.jeremyfeinstein.slidingmenu.lib.app;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/** An activity whose content sits inside a SlidingMenu. */
public interface SlidingActivityBase {
	SlidingMenu getSlidingMenu();

	/** Inflates the layout as the left menu. */
	void setBehindContentView(int layoutRes);
}
