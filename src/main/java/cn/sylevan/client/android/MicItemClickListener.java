/*
 * Decides what a tap on a local song does. With no current device, it asks whether to connect and
 * wires Cancel and Confirm listeners, the confirm one carrying the tapped position. Otherwise it
 * uploads the song at that position through the activity right away.
 */
package cn.sylevan.client.android;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import cn.sylevan.client.android.model.UserInfo;

// 手机端歌曲列表，到点击跳转到这里！！！
class MicItemClickListener implements AdapterView.OnItemClickListener {
    final ShowLocalMicActivity activity;

    MicItemClickListener(final ShowLocalMicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        if (UserInfo.getCurrent() == null) { // 未连接
            // Not cancelable, so the prompt can only end through one of its two buttons.
            new AlertDialog.Builder(activity)
                    .setMessage("是否连接到手机棒设备")
                    .setCancelable(false)
                    .setNegativeButton("取消", new CancelClickListener(this))
                    .setPositiveButton("确定", new ConfirmClickListener(this, position)).show();
        } else {
            activity.uploadMicAt(position);
        }
    }
}
