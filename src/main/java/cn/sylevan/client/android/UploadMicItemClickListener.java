/*
 * Decides what a tap on a track does: with a current user it starts the upload right away, and
 * otherwise it asks through a non-cancelable dialog whose buttons either just close it or open the
 * settings screen for that position.
 */
package cn.sylevan.client.android;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import cn.sylevan.client.android.model.UserInfo;

class UploadMicItemClickListener implements AdapterView.OnItemClickListener {
    final UploadMicFragment fragment;

    UploadMicItemClickListener(UploadMicFragment fragment) {
        this.fragment = fragment;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        UserInfo current = UserInfo.getCurrent();
        // A logged-in user skips the prompt, and the return keeps the dialog from being built.
        if (current != null) {
            fragment.startUpload(position);
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity())
                .setMessage("是否连接到手机棒设备")
                .setCancelable(false)
                .setNegativeButton("取消", new DialogCancelListener(this))
                .setPositiveButton("确定", new DialogConfirmListener(this, position));
        builder.show();
    }
}
