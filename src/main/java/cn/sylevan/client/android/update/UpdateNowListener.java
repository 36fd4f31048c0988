/*
 * Handler for the accept button of the optional-update prompt: it closes the prompt and opens the
 * cancelable progress dialog, which starts the download.
 */
package cn.sylevan.client.android.update;

import android.content.DialogInterface;

class UpdateNowListener implements DialogInterface.OnClickListener
{
    final UpdateChecker controller;

    UpdateNowListener(UpdateChecker controller)
    {
        this.controller = controller;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
        controller.showCancelableProgress();
    }
}
