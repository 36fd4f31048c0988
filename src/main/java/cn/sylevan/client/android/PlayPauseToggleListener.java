package cn.sylevan.client.android;

import android.view.View;

//根据当前状态切换
class PlayPauseToggleListener implements View.OnClickListener {

    final ContentDownLoadActivity host;

    PlayPauseToggleListener(ContentDownLoadActivity host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        // Calls d() when f() is true and a() otherwise.
        if (host.getSlidingMenu().isSecondaryMenuShowing()) {
            host.getSlidingMenu().showContent();

        } else {
            host.getSlidingMenu().toggle();
        }
    }

}
