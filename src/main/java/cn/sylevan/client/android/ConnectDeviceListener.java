/*
 * Starts joining a chosen cloud box network. It shows a loading dialog, clears any current user,
 * starts a Wi-Fi scan and, five seconds later, sends message 3 to the activity's handler to
 * connect. The SSID, capabilities and password travel in the message Bundle. SettingHandler reads
 * them back under the same three keys, so the keys in both places must match.
 */
package cn.sylevan.client.android;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import cn.sylevan.client.android.model.UserInfo;
import cn.sylevan.client.android.widget.LoadingDialog;

class ConnectDeviceListener implements DialogInterface.OnClickListener {
    final SettingActivity activity;
    private final String ssid;
    private final String capabilities;
    private final String password;

    ConnectDeviceListener(SettingActivity settingActivity, String ssidName, String caps, String pwd) {
        this.activity = settingActivity;
        this.ssid = ssidName;
        this.capabilities = caps;
        this.password = pwd;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        // progressDialog is stored on the activity so SettingHandler can cancel it if the network
        // does not turn up in the scan.
        activity.progressDialog = LoadingDialog.showLoading(activity,
                "正在连接到云盒设备", true);
        // Clearing the current user before notifyDataSetChanged makes the device list redraw
        // without any logged-in marking.
        if(UserInfo.getCurrent() != null) {
            UserInfo.clearCurrent();
            activity.deviceAdapter.notifyDataSetChanged();
        }
        Log.d("castapp", "选中设备" + ssid
                + "--IP地址:" + activity.dongleAddress);
        Log.d("castapp", "device info--" + ssid + "-"
                + capabilities);
        activity.wifiManager.startScan();
        // connect after the scan has had time to finish
        Message msg = activity.handler.obtainMessage(3);
        Bundle bundle = new Bundle();
        bundle.putString("ssid", ssid);
        bundle.putString("capabilities", capabilities);
        bundle.putString("password", password);
        msg.setData(bundle);
        // The 5000 ms delay gives startScan time to produce fresh results before getScanResults is
        // read in the handler.
        activity.handler.sendMessageDelayed(msg, 5000L);
    }
}
