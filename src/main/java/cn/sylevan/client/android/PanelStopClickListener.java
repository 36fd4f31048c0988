/*
 * Handles the stop button with the same user and network guard as the other buttons, then sends
 * stop through PanelStopRunnable on a new thread.
 */
package cn.sylevan.client.android;

import android.view.View;
import android.widget.Toast;

import cn.imotion.imove_control_android.R;
import cn.sylevan.client.android.model.UserInfo;

class PanelStopClickListener implements View.OnClickListener{
	final ControlPanel panel;
	
	PanelStopClickListener (ControlPanel panel) {																
		this.panel = panel;
	}
	
	@Override
	public void onClick(View view) {
		
		if (UserInfo.getCurrent() == null || 
				!panel.isNetworkConnected(panel.slidingMenu.getContext())) {
			Toast.makeText(panel.slidingMenu.getContext(), R.string.control_prompt_disconnected, 
					Toast.LENGTH_SHORT).show();
			return;
		}
		Thread thread = new Thread(new PanelStopRunnable(this));
		thread.start();		
		// Set at once on the UI thread, before the stop call finishes or even if it fails, so the
		// next play/pause click sends resume.
		panel.isPlaying = false;
	}
}
