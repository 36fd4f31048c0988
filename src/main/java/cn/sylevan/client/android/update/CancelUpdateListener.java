/*
 * Cancel button handler for the download dialog: it closes the dialog, raises the checker's
 * cancelled flag so the download loop stops after its current chunk, then calls onDismiss.
 */
package cn.sylevan.client.android.update;

import android.content.DialogInterface;

class CancelUpdateListener implements DialogInterface.OnClickListener
{
    final UpdateChecker controller;

    CancelUpdateListener(UpdateChecker controller)
    {
        this.controller = controller;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
        controller.checker.setCancelled(true);
        controller.onDismiss();
    }
}
