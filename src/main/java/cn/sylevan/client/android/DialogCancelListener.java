/*
 * Handles the negative button of the prompt built by UploadMicItemClickListener by only dismissing
 * it, so no upload starts and no settings screen opens.
 */
package cn.sylevan.client.android;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnClickListener {
    private final UploadMicItemClickListener parent;

    DialogCancelListener(UploadMicItemClickListener parent) {
        this.parent = parent;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
