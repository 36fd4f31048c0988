/*
 * Handles the confirm button of the connect prompt: closes it and opens SettingActivity for result
 * with request code 100, passing the tapped grid position. The fragment's onActivityResult reads
 * that position back to play the item.
 */
package cn.sylevan.client.android;

import android.content.DialogInterface;
import android.content.Intent;

class PlayConfirmListener implements DialogInterface.OnClickListener {
	final UploadVideoItemClickListener parent;
	private final int position;

	PlayConfirmListener(UploadVideoItemClickListener parent, int position) {
		this.parent = parent;
		this.position = position;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		Intent intent = new Intent(parent.fragment.getActivity(),
				SettingActivity.class);
		intent.putExtra("isContent", true);
		intent.putExtra("position", position);
		parent.fragment.startActivityForResult(intent, 100);
	}
}
