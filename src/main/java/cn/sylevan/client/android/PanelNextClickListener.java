/*
 * Handles the next-item button. Without a current user or an active network, it shows a
 * disconnected toast and stops. Otherwise PanelNextRunnable sends the request on a new thread,
 * keeping the blocking call off the UI thread.
 */
package cn.sylevan.client.android;

import android.view.View;
import android.widget.Toast;

import cn.imotion.imove_control_android.R;
import cn.sylevan.client.android.model.UserInfo;

class PanelNextClickListener implements View.OnClickListener{
	final ControlPanel panel;
	
	PanelNextClickListener(ControlPanel panel) {																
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
		Thread thread = new Thread(new PanelNextRunnable(this));
		thread.start();		
	}
}
