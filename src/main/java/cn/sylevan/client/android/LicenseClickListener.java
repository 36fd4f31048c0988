/*
 * Opens LicenseActivity on top of the register screen when its view is tapped, leaving
 * RegisterActivity on the back stack.
 */
package cn.sylevan.client.android;

import android.content.Intent;
import android.view.View;

class LicenseClickListener implements View.OnClickListener {
    final RegisterActivity activity;

    LicenseClickListener(RegisterActivity registerActivity) {
        activity = registerActivity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, LicenseActivity.class));
    }
}
