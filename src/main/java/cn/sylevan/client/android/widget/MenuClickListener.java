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

	@Override
	public void onClick(View main) {
		// Toggles the activity's sliding menu; the activity must implement
		// com.jeremyfeinstein.slidingmenu.lib.a.d.
		if (((com.jeremyfeinstein.slidingmenu.lib.a.d) activity).h().f() == true) {
			((com.jeremyfeinstein.slidingmenu.lib.a.d) activity).h().d();
		} else {
			((com.jeremyfeinstein.slidingmenu.lib.a.d) activity).h().a();
		}
	}
}
