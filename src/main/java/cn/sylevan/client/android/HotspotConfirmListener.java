/*
 * Runs after the user confirms switching a device to hotspot mode. It starts SwitchModeTask with
 * "AP" and the device IP, then forgets the current device and resets the name, status and info
 * views to their not-connected text.
 */
package cn.sylevan.client.android;

import android.content.DialogInterface;

import cn.sylevan.client.android.model.UserInfo;

class HotspotConfirmListener implements DialogInterface.OnClickListener {
    final DeviceMenuClickListener parentListener;

    HotspotConfirmListener(DeviceMenuClickListener parentListener) {
        this.parentListener = parentListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The task runs asynchronously, so the lines below reset the views before the device has
        // answered.
        parentListener.parentTask.activity.new SwitchModeTask()
                .execute("AP", parentListener.parentTask.deviceIp);
        UserInfo.clearCurrent();
        parentListener.parentTask.activity.deviceNameView.setText("?");
        parentListener.parentTask.activity.statusView.setText("未连接");
        parentListener.parentTask.activity.deviceInfoView.setText("未知");
    }
}
