/*
 * Handles a tap on an access point in the device dialog. It records that access point as the
 * selected device and as UserInfo's current user, at the hotspot address and already marked logged
 * in. It then opens WifiSettingDialog so the box can be set up.
 */
package cn.sylevan.client.android;

import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import cn.sylevan.client.android.model.UserInfo;
import cn.sylevan.common.net.HostAddressResolver;

class ApSelectListener implements DialogInterface.OnClickListener {
    /**
     * Activity whose selectedDevice field this listener sets and whose dongleAddress and
     * currentDongle fields it reads.
     */
    final SettingActivity activity;
    private final String apName;

    ApSelectListener(SettingActivity settingActivity, String name) {
        activity = settingActivity;
        apName = name;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        activity.selectedDevice = new UserInfo(apName, HostAddressResolver.getHotspotAddress(), 0);
        // The logged-in flag is set before UserInfo.setCurrent, so the current user is logged in
        // from the moment it becomes current.
        activity.selectedDevice.setLoggedIn(true);
        UserInfo.setCurrent(activity.selectedDevice);
        SettingActivity.setSelectedDongle(activity, apName);
        // The logged address is activity.dongleAddress, which this method never sets, so the log
        // shows whatever value the activity already held.
        Log.d("castapp", "选中AP状态设备" + apName + "--IP地址:"
                + activity.dongleAddress);
        Intent intent = new Intent(activity, WifiSettingDialog.class);
        intent.putExtra("dongleAddress", activity.dongleAddress);
        intent.putExtra("currentDongle", activity.currentDongle);
        activity.startActivity(intent);
    }
}
