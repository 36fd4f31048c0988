/*
 * Handles a tap on a grid video: with no current user it shows a non-cancelable prompt whose
 * buttons either close it or open the settings screen carrying the tapped position; otherwise it
 * plays the tapped item at once.
 */
package cn.sylevan.client.android;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import cn.sylevan.client.android.model.UserInfo;

class UploadVideoItemClickListener implements AdapterView.OnItemClickListener {
	final UploadVideoFragment fragment;

	UploadVideoItemClickListener(UploadVideoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (UserInfo.getCurrent() == null) {
			new AlertDialog.Builder(fragment.getActivity())
					.setMessage("是否连接到手机棒设备").setCancelable(false)
					.setNegativeButton("取消", new PlayCancelListener(this))
					.setPositiveButton("确定", new PlayConfirmListener(this, position))
					.show();
		} else {
			UploadVideoFragment.VideoItem videoItem = (UploadVideoFragment.VideoItem) parent
					.getItemAtPosition(position);
			fragment.playVideo(videoItem);
		}
	}
}
