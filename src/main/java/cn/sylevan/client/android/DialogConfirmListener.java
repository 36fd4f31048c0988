/*
 * Handles the positive button of the prompt shown when no current user exists: it closes the
 * dialog and opens SettingActivity for a result, carrying the clicked track position along.
 */
package cn.sylevan.client.android;

import android.content.DialogInterface;
import android.content.Intent;

class DialogConfirmListener implements DialogInterface.OnClickListener {
    private final UploadMicItemClickListener parent;
    private final int position;

    DialogConfirmListener(UploadMicItemClickListener parent, int position) {
        this.parent = parent;
        this.position = position;
    }

    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        Intent intent = new Intent(parent.fragment.getActivity(), SettingActivity.class);
        intent.putExtra("isContent", true);
        intent.putExtra("position", position);
        // UploadMicFragment.onActivityResult ignores this request code, reacting to result code
        // 400 and reading "position" from the returned data.
        parent.fragment.startActivityForResult(intent, 100);
    }
}
