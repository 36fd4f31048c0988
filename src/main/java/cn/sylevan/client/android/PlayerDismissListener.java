/*
 * Finishes the player activity reached through the PlayHandler whenever the dialog it is attached
 * to is dismissed, by any means.
 */
package cn.sylevan.client.android;

import android.content.DialogInterface;

class PlayerDismissListener implements DialogInterface.OnDismissListener {
	final VideoViewPlayingActivity.PlayHandler parent;

	PlayerDismissListener(VideoViewPlayingActivity.PlayHandler parent) {
		this.parent = parent;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		parent.activity.finish();
	}
}
