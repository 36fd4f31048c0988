/*
 * Toggles the per-video action dialog on a long press.
 */
package cn.sylevan.client.android;

import android.view.View;

class VideoLongClickListener implements View.OnLongClickListener {

	final CreateTopicActivity outer;
	private final int position;

	VideoLongClickListener(CreateTopicActivity outer, int position) {
		this.outer = outer;
		this.position = position;
	}

	@Override
	public boolean onLongClick(View v) {
		if (outer.dialog.isShowing()) {
			outer.dialog.dismiss();
		} else {
			outer.dialog.show();
			// The content is set after show and built for the video at the stored position.
			outer.dialog.setContentView(outer.createVideoActionView(outer.videos.get(position)));
		}
		// Returning false leaves the long press unconsumed, so the view may still report a normal
		// click on release.
		return false;
	}
	
}
