package cn.sylevan.client.android;

import android.view.View;

//进入可编辑状态
class DownloadStartClickListener implements View.OnClickListener {

    final ContentDownLoadActivity host;

    DownloadStartClickListener(ContentDownLoadActivity host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        // Puts the activity into its multi-select editing state.
        host.enterSelectionMode();
    }
}
