package cn.sylevan.client.android;

import android.content.DialogInterface;

class DismissDialogListener2 implements DialogInterface.OnClickListener {
    final AddCategoryClickListener activity;

    DismissDialogListener2(AddCategoryClickListener listener) {
        activity = listener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
