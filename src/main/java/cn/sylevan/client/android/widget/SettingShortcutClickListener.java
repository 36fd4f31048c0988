/*
 * Behaves exactly like SettingClickListener, opening SettingActivity with a flagless intent;
 * TitleView wires it to the button made by addSettingsButton.
 */
package cn.sylevan.client.android.widget;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import cn.sylevan.client.android.SettingActivity;

class SettingShortcutClickListener implements View.OnClickListener {

	private final Activity activity;
	final TitleView titleView;

	SettingShortcutClickListener(TitleView titleView, Activity activity) {
		this.titleView = titleView;
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent showSetting = new Intent(activity, SettingActivity.class);
		activity.startActivity(showSetting);
	}
}
