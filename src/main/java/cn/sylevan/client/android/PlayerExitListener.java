/*
 * Confirms leaving the player: saves playback progress first, while the activity's state is still
 * intact, then returns result code 500 and finishes.
 */
package cn.sylevan.client.android;

import android.content.DialogInterface;

class PlayerExitListener implements DialogInterface.OnClickListener {
	final VideoViewPlayingActivity activity;

	PlayerExitListener(VideoViewPlayingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.saveProgress();
		activity.setResult(500);
		activity.finish();
	}
}
