/*
 * Click handler that switches the download screen into multi-select editing mode through the
 * activity's enterSelectionMode.
 */
package cn.sylevan.client.android;

import android.view.View;

//进入可编辑状态
class DownloadEditClickListener implements View.OnClickListener {

    final ContentDownLoadActivity host;

    DownloadEditClickListener(ContentDownLoadActivity host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        host.enterSelectionMode();
    }
}
