/*
 * Opens SettingActivity when the screen's root layout is tapped, building the intent from the
 * application context.
 */
package cn.sylevan.client.android;

import android.content.Intent;
import android.view.View;

class LayoutClickListener implements View.OnClickListener {
	final BaseControlActivity activity;

	LayoutClickListener(BaseControlActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity.getApplicationContext(), SettingActivity.class);
		activity.startActivity(intent);
	}
}
