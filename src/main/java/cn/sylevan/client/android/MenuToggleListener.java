package cn.sylevan.client.android;

import android.view.View;

//根据当前状态切换
class MenuToggleListener implements View.OnClickListener {

    final ContentDownLoadActivity host;

    MenuToggleListener(ContentDownLoadActivity host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        // Calls d() when f() is true and toggle() otherwise.
        if (host.getSlidingMenu().f()) {
            host.getSlidingMenu().d();

        } else {
            host.getSlidingMenu().toggle();
        }
    }

}
