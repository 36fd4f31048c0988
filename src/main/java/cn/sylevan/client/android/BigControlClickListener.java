package cn.sylevan.client.android;

import android.view.View;

/**
 * Click handler with an empty body; clicking does nothing.
 */
class BigControlClickListener implements View.OnClickListener {
	final ControlActivity2 activity;

	BigControlClickListener(ControlActivity2 activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
	}
}
