/*
 * Starts a fresh device scan on the setting screen when its view is tapped, by calling
 * scanDevices.
 */
package cn.sylevan.client.android;

import android.view.View;

class SettingClickListener implements View.OnClickListener {
    final SettingActivity activity;

    SettingClickListener(SettingActivity settingActivity) {
        activity = settingActivity;
    }

    @Override
    public void onClick(View view) {
        activity.scanDevices();
    }
}
