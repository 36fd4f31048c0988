/*
 * Once the device menu dialog is shown, enables or disables its rows depending on whether the
 * menu's device is the current one. A match needs the parent task's device name to equal the
 * current user's account number and the current sort order to be 1. Only a match enables the
 * second and fourth rows and disables the first.
 */
package cn.sylevan.client.android;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

import cn.sylevan.client.android.model.UserInfo;

class MenuStateListener implements DialogInterface.OnShowListener {
    final StateCheckTask parentTask;

    MenuStateListener(StateCheckTask parentTask) {
        this.parentTask = parentTask;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        ListView listView = ((AlertDialog) dialog).getListView();
        // Rows are read as list child views, which exist only after the dialog is shown; the third
        // row is never touched and keeps its default enabled state.
        View setAsAP = listView.getChildAt(0);
        View wifiSettingItem = listView.getChildAt(1);
        View deleteCurrentDevice = listView.getChildAt(3);

        if (UserInfo.getCurrent() != null) {
            String currentName = UserInfo.getCurrent().getAccountNumber();
            int currentType = UserInfo.getCurrent().getSortOrder();
            // Example: with current device "X" at sort order 1, a menu for "X" takes the else
            // branch, while a menu for "Y", or any current entry whose sort order is not 1, lands
            // here.
            if (!parentTask.deviceName.equals(currentName)
                    || currentType != 1) {
                setAsAP.setEnabled(true);
                wifiSettingItem.setEnabled(false);
                deleteCurrentDevice.setEnabled(false);
            } else {
                setAsAP.setEnabled(false);
                wifiSettingItem.setEnabled(true);
                deleteCurrentDevice.setEnabled(true);
            }
        } else {
            // With no current device, the rows are set as for a different device.
            setAsAP.setEnabled(true);
            wifiSettingItem.setEnabled(false);
            deleteCurrentDevice.setEnabled(false);
        }
    }
}
