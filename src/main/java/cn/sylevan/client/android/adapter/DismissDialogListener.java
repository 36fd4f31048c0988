/*
 * Dismisses the dialog it is attached to, whichever button is pressed, and does nothing else.
 */
package cn.sylevan.client.android.adapter;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {

    final ContinueClickListener parent;

    DismissDialogListener(ContinueClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
