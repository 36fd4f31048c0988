/*
 * Dismisses the connect prompt raised by PicItemClickListener when the user declines, so no
 * picture is uploaded.
 */
package cn.sylevan.client.android;

import android.content.DialogInterface;

class PicCancelClickListener implements DialogInterface.OnClickListener {
    final PicItemClickListener parentListener;

    PicCancelClickListener(PicItemClickListener parentListener) {
        this.parentListener = parentListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
