/*
 * Opens or closes the preferences activity's sliding menu on each click.
 */
package cn.sylevan.client.android;

import android.view.View;

class PrefsMenuToggleListener implements View.OnClickListener {
	final PrefsActivity activity;
	
	PrefsMenuToggleListener(PrefsActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.getSlidingMenu().toggle();
	}
}
