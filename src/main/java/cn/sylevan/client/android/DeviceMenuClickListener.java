/*
 * Handles the four-row device menu that StateCheckTask shows for a device reporting state 2. The
 * tapped row index picks the action: connect to the device, open its Wi-Fi settings, confirm a
 * switch to hotspot mode, or clear the current device. The device name and IP come from the parent
 * task, which filled them in while querying the device.
 */
package cn.sylevan.client.android;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import cn.sylevan.client.android.model.UserInfo;

class DeviceMenuClickListener implements DialogInterface.OnClickListener {
    final StateCheckTask parentTask;

    DeviceMenuClickListener(StateCheckTask parentTask) {
        this.parentTask = parentTask;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Recorded before branching, so every menu action leaves the activity pointing at this
        // device's IP.
        parentTask.activity.selectedIp = parentTask.deviceIp;

        switch (which) {
            case 0:
                // Device entries keep the IP in the password slot and use sort order 1 for found
                // devices; that IP is read back through getPassword() for ConnectDeviceTask.
                parentTask.activity.selectedDevice = new UserInfo(parentTask.deviceName, parentTask.deviceIp, 1);
                parentTask.activity.selectedDevice.setLoggedIn(true);
                UserInfo.setCurrent(parentTask.activity.selectedDevice);
                parentTask.activity.showDeviceName(parentTask.deviceName);
                Log.v("imove", "选中设备" + parentTask.deviceName + "--IP地址:" + parentTask.deviceIp);
                parentTask.activity.deviceAdapter.notifyDataSetChanged();
                parentTask.activity.new ConnectDeviceTask().execute(UserInfo.getCurrent().getPassword());
                if (parentTask.activity.finishAfterConnect && UserInfo.getCurrent() != null)
                    parentTask.activity.finish();
                break;
            case 1:
                // Empties the found-device list and refreshes its adapter before handing this
                // device's address to the Wi-Fi setup screen.
                if (!parentTask.activity.deviceList.isEmpty()) {
                    parentTask.activity.deviceList.clear();
                    parentTask.activity.deviceAdapter.notifyDataSetChanged();
                }
                Intent intent = new Intent(parentTask.activity, WifiSettingDialog.class);
                intent.putExtra("dongleAddress", parentTask.deviceIp);
                intent.putExtra("currentDongle", parentTask.activity.currentDongle);
                parentTask.activity.startActivity(intent);
                break;
            case 2:
                // A second dialog confirms the mode switch; the null negative listener only closes
                // it.
                new AlertDialog.Builder(parentTask.activity).setTitle(parentTask.deviceName)
                        .setMessage("切换设备到热点模式吗？")
                        .setPositiveButton("确定", new HotspotConfirmListener(this))
                        .setNegativeButton("取消", null).show();
                break;
            case 3:
                // Forgets the current device and lets the activity redraw its current-device
                // display.
                UserInfo.clearCurrent();
                parentTask.activity.showCurrentDevice();
                break;
        }
    }
}
