/*
 * Handles taps on the cover picture. It prefers the small image URL and the title over the full
 * URL and the video name, and only goes on to pick a display title when a URL exists and the
 * component is "image".
 */
package cn.sylevan.client.android;

import android.view.View;

class VideoPicClickListener implements View.OnClickListener {
	final BaseControlActivity activity;

	VideoPicClickListener(BaseControlActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String imageUrl = activity.imageUrl;
		if (activity.smallImageUrl != null) {
			imageUrl = activity.smallImageUrl;
		}
		if (imageUrl != null && activity.component != null && activity.component.equals("image")) {
			String displayTitle = activity.videoName;
			if (activity.title != null) {
				displayTitle = activity.title;
			}
		}
	}
}
