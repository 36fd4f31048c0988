/*
 * Closes the login prompt dialog when its cancel button is pressed and stays on the current
 * screen; nothing is opened or finished.
 */
package cn.sylevan.client.android;

import android.content.DialogInterface;

class LoginPromptCancelListener implements DialogInterface.OnClickListener {
    final AddCategoryClickListener listener;

    LoginPromptCancelListener(AddCategoryClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
