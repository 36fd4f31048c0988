package cn.sylevan.client.android;

import android.content.DialogInterface;

/**
 * Only dismisses the dialog.
 */
class CancelClickListener2 implements DialogInterface.OnClickListener {
    final PicItemClickListener parentListener;

    CancelClickListener2(PicItemClickListener parentListener) {
        this.parentListener = parentListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
