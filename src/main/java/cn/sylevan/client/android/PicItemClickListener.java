/*
 * Handles taps in the local picture grid. Without a current device, it offers to connect and hands
 * the tapped position to the confirm listener. With one, it uploads the picture at that position
 * through the activity.
 */
package cn.sylevan.client.android;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import cn.sylevan.client.android.model.UserInfo;

class PicItemClickListener implements AdapterView.OnItemClickListener {
    final ShowLocalPicActivity activity;

    PicItemClickListener(final ShowLocalPicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        if (UserInfo.getCurrent() == null) {
            // Non-cancelable, so back presses and outside taps cannot skip the choice.
            new AlertDialog.Builder(activity)
                    .setMessage("是否连接到手机棒设备")
                    .setCancelable(false)
                    .setNegativeButton("取消", new PicCancelClickListener(this))
                    .setPositiveButton("确定", new PicConfirmClickListener(this, position)).show();
        } else {
            activity.uploadPicAt(position);
        }
    }
}
