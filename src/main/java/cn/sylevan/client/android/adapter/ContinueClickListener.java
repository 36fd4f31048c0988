/*
 * Handles the continue button on a history row. When there is no current UserInfo it shows a
 * confirmation dialog that can't be cancelled, whose positive button goes to
 * SettingDialogClickListener with the row position. Otherwise it hands the row's play record
 * straight to HistoryAdapter.playItem.
 */
package cn.sylevan.client.android.adapter;

import android.app.AlertDialog;
import android.view.View;

import cn.sylevan.client.android.model.UserInfo;
import cn.sylevan.client.android.domain.ImLocalPlay;

class ContinueClickListener implements View.OnClickListener {

    final HistoryAdapter adapter;
    private final ImLocalPlay play;
    private final int position;

    ContinueClickListener(HistoryAdapter adapter, ImLocalPlay play, int position) {
        this.adapter = adapter;
        this.play = play;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        UserInfo info = UserInfo.getCurrent();
        // In this branch the play record itself isn't passed on; SettingDialogClickListener
        // receives only the position.
        if (info == null) {
            android.content.DialogInterface.OnClickListener listener = new DismissDialogListener(this);

            new AlertDialog.Builder(adapter.context)
                    .setMessage("是否连接到手机棒设备")
                    .setCancelable(false)
                    .setNegativeButton("取消",
                            listener)
                    .setPositiveButton("确定",
                            new SettingDialogClickListener(this, position)
                    )
                    .show();
        } else {
            adapter.playItem(play);
        }
    }
}
