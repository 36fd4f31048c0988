/*
 * Runs when the user agrees to connect from the picture grid. It closes the prompt and opens
 * SettingActivity in content mode with the tapped picture position, using request code 100 so the
 * activity gets the result.
 */
package cn.sylevan.client.android;

import android.content.DialogInterface;
import android.content.Intent;

class PicConfirmClickListener implements DialogInterface.OnClickListener {
    final PicItemClickListener parentListener;
    private final int position;

    PicConfirmClickListener(PicItemClickListener parentListener, int position) {
        this.parentListener = parentListener;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Intent intent = new Intent(parentListener.activity, SettingActivity.class);
        intent.putExtra("isContent", true);
        intent.putExtra("position", position);
        parentListener.activity.startActivityForResult(intent, 100);
    }
}
