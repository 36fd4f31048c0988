/*
 * Handles the setting screen's messages by their what code. Message 0 asks about router setup.
 * Message 3 completes the delayed connect started by ConnectDeviceListener. Message 9 shows a
 * finished connection and logs the current user in again. Other codes are ignored. The handler
 * reads and writes the activity's wifiManager, progressDialog, views and device adapter directly.
 */
package cn.sylevan.client.android;

import android.app.AlertDialog;
import android.net.wifi.ScanResult;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.sylevan.common.net.NetworkUtils;
import cn.sylevan.client.android.model.UserInfo;

import java.util.Iterator;
import java.util.List;

class SettingHandler extends Handler {
    final SettingActivity activity;

    SettingHandler(SettingActivity settingActivity) {
        activity = settingActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // ask whether the device should join a wireless router
            case 0:
                // The title is the current box name. The positive button opens WifiSettingDialog
                // through WifiSettingDialogListener; the negative button only dismisses the
                // prompt.
                new AlertDialog.Builder(activity)
                        .setTitle(activity.currentDongle)
                        .setMessage("是否要将云盒设备连接到无线路由器？")
                        .setNegativeButton("取消", new CancelDialogListener(this))
                        .setPositiveButton("确定", new WifiSettingDialogListener(this))
                        .show();
                break;
            // connect to the chosen network once the scan results are in
            case 3:
                // These keys match the Bundle built in ConnectDeviceListener.
                String ssid = msg.getData().getString("ssid");
                String capabilities = msg.getData().getString("capabilities");
                String password = msg.getData().getString("password");
                List<ScanResult> results = activity.wifiManager.getScanResults();
                Iterator<ScanResult> i = results.iterator();
                ScanResult result;
                boolean isFound = false;
                // Only the SSID is compared, case-sensitively with equals. The first match
                // triggers NetworkUtils.connect and ends the search.
                while (i.hasNext()) {
                    result = i.next();
                    if (result.SSID.equals(ssid)) {
                        isFound = true;
                        NetworkUtils.connect(activity, ssid, capabilities, password, false);
                        break;
                    }
                }
                // If the SSID is absent from the latest scan results, the loading dialog is
                // cancelled and a failure message suggests refreshing the list; on a match the
                // dialog is left open.
                if (!isFound) {
                    activity.progressDialog.cancel();
                    SettingActivity.showMessage(activity, "连接失败，请尝试刷新设备列表");
                }
                break;
            // connection established
            case 9:
                SettingActivity.showMessage(activity, "连接成功");
                // Swapping the connected and disconnected views and redrawing the device list
                // shows the new link state.
                activity.connectedView.setVisibility(View.VISIBLE);
                activity.disconnectedView.setVisibility(View.GONE);
                activity.deviceAdapter.notifyDataSetChanged();
                // Only a current user that is marked logged in is logged in again, with its stored
                // password, once the link is up.
                if (UserInfo.getCurrent() != null
                        && UserInfo.getCurrent().isLoggedIn()) {
                    activity.new LoginTask().execute(UserInfo.getCurrent().getPassword());
                }
                break;
        }
    }


}
