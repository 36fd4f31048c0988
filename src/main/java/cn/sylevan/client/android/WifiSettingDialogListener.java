/*
 * Opens WifiSettingDialog for the current box when the router prompt is confirmed. It passes the
 * activity's dongleAddress and currentDongle, the same extras ApSelectListener sends. The prompt
 * itself is not dismissed here.
 */
package cn.sylevan.client.android;

import android.content.DialogInterface;
import android.content.Intent;

class WifiSettingDialogListener implements DialogInterface.OnClickListener {
    final SettingHandler handler;

    WifiSettingDialogListener(SettingHandler settingHandler) {
        handler = settingHandler;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        Intent intent = new Intent(handler.activity, WifiSettingDialog.class);
        intent.putExtra("dongleAddress", handler.activity.dongleAddress);
        intent.putExtra("currentDongle", handler.activity.currentDongle);
        handler.activity.startActivity(intent);
    }
}
