/*
 * Opens SettingActivity when the status prompt is tapped, the same action the root layout's
 * listener performs.
 */
package cn.sylevan.client.android;

import android.content.Intent;
import android.view.View;

class StatusClickListener implements View.OnClickListener {
	final BaseControlActivity activity;

	StatusClickListener(BaseControlActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity.getApplicationContext(), SettingActivity.class);
		activity.startActivity(intent);
	}
}
