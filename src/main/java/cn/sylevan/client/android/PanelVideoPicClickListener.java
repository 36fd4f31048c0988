/*
 * Reacts to taps on the video picture. It prefers the small image URL over the full one, and
 * returns early when there is no URL or no component.
 */
package cn.sylevan.client.android;

import android.view.View;

class PanelVideoPicClickListener implements View.OnClickListener{
	final ControlPanel panel;
	
	PanelVideoPicClickListener(ControlPanel panel) {																
		this.panel = panel;
	}
	
	@Override
	public void onClick(View view) {
		String url = panel.imageUrl;
		if (panel.smallImageUrl != null) {
			url = panel.smallImageUrl;
		}

		if (url == null || panel.component == null) {
			return;
		}
		
		if (panel.component.equals("image")) {
			String title = panel.videoName;
			if (panel.title != null) {
				title = panel.title;
			}
			return;
		} 	
	}

}
