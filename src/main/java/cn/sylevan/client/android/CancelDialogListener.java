/*
 * Closes the dialog when its negative button is pressed; SettingHandler uses it for the cancel
 * button of the router prompt.
 */
package cn.sylevan.client.android;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
    final SettingHandler handler;

    CancelDialogListener(SettingHandler settingHandler) {
        handler = settingHandler;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
