/*
 * Flips the source picker on each tap: shown when it is hidden or invisible, and set to GONE when
 * it is visible.
 */
package cn.sylevan.client.android;

import android.view.View;

class ToggleVisibilityListener implements View.OnClickListener {
    final VideoDetailCallback host;

    ToggleVisibilityListener(VideoDetailCallback host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        if (host.activity.webFirmScroll.getVisibility() != View.VISIBLE) {
            host.activity.webFirmScroll.setVisibility(View.VISIBLE);
        } else {
            host.activity.webFirmScroll.setVisibility(View.GONE);
        }
    }
}
