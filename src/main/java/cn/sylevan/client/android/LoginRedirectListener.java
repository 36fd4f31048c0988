/*
 * Handles the confirm button of a login prompt: it dismisses the prompt, opens LoginActivity and
 * finishes the activity that showed the prompt.
 */
package cn.sylevan.client.android;

import android.content.DialogInterface;
import android.content.Intent;

class LoginRedirectListener implements DialogInterface.OnClickListener {
    final AddCategoryClickListener listener;

    LoginRedirectListener(AddCategoryClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        Intent intent = new Intent(listener.activity, LoginActivity.class);
        listener.activity.startActivity(intent);
        // Finishing removes the calling screen from the back stack, so leaving the login screen
        // does not return to it.
        listener.activity.finish();
    }
}
