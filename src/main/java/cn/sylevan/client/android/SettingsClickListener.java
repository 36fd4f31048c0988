/*
 * Opens SettingActivity from the panel's context; ControlPanel attaches it to the status text so a
 * tap there lets the user change the connection.
 */
package cn.sylevan.client.android;

import android.content.Intent;
import android.view.View;

class SettingsClickListener implements View.OnClickListener{
	final ControlPanel panel;
	
	SettingsClickListener(ControlPanel panel) {																
		this.panel = panel;
	}
	@Override
	public void onClick(View view) {
		Intent intent = new Intent(panel.slidingMenu.getContext(), SettingActivity.class);
		panel.slidingMenu.getContext().startActivity(intent);
	}

}
