/*
 * Handler for the postpone button of the optional-update prompt: it closes the prompt and calls
 * onDismiss without starting a download.
 */
package cn.sylevan.client.android.update;

import android.content.DialogInterface;

class LaterClickListener implements DialogInterface.OnClickListener
{
    final UpdateChecker controller;

    LaterClickListener(UpdateChecker controller)
    {
        this.controller = controller;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
        controller.onDismiss();
    }
}
