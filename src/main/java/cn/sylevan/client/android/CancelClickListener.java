/*
 * Dismisses the connect prompt raised by MicItemClickListener when the user declines, so no song
 * is uploaded.
 */
package cn.sylevan.client.android;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    final MicItemClickListener parentListener;

    CancelClickListener(MicItemClickListener parentListener) {
        this.parentListener = parentListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
