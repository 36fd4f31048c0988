package cn.sylevan.client.android;

import android.view.View;

//根据当前状态切换
class MenuToggleListener implements View.OnClickListener {

    /**
     * The download screen whose sliding menu this button opens and closes.
     */
    final ContentDownLoadActivity host;

    MenuToggleListener(ContentDownLoadActivity host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        // Shows the content when the secondary menu is showing and toggles the menu otherwise.
        if (host.getSlidingMenu().isSecondaryMenuShowing()) {
            host.getSlidingMenu().showContent();

        } else {
            host.getSlidingMenu().toggle();
        }
    }

}
