package cn.sylevan.client.android;

import android.view.View;

class PrefsItemClickListener implements View.OnClickListener {
	final PrefsActivity activity;
	
	PrefsItemClickListener(PrefsActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.getSlidingMenu().toggle();
	}
}
