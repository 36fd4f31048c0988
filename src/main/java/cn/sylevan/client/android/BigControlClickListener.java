/*
 * Listener that onCreate sets on the big-control button; it keeps the activity passed to its
 * constructor.
 */
package cn.sylevan.client.android;

import android.view.View;

class BigControlClickListener implements View.OnClickListener {
	final BaseControlActivity activity;

	BigControlClickListener(BaseControlActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
	}
}
