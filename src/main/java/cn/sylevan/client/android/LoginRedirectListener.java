package cn.sylevan.client.android;

import android.content.DialogInterface;
import android.content.Intent;

class LoginRedirectListener implements DialogInterface.OnClickListener {
    final AddCategoryClickListener activity;

    LoginRedirectListener(AddCategoryClickListener listener) {
        activity = listener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        Intent intent = new Intent(activity.activity, LoginActivity.class);
        activity.activity.startActivity(intent);
        activity.activity.finish();
    }
}
