/*
 * Opens SettingActivity from the title bar's equipment button with a flagless intent, so its
 * declared launch mode alone decides whether another instance is stacked.
 */
package cn.sylevan.client.android.widget;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import cn.sylevan.client.android.SettingActivity;

class SettingClickListener implements View.OnClickListener {

	private final Activity activity;
	final TitleView titleView;

	SettingClickListener(final TitleView titleView,
			final Activity activity) {

		this.titleView = titleView;
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent showSetting = new Intent(activity, SettingActivity.class);
		activity.startActivity(showSetting);
	}
}
