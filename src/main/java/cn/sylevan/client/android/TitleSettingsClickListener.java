/*
 * Opens SettingActivity from the panel's context; ControlPanel attaches it to the panel's root
 * layout, so taps on the panel background lead to settings.
 */
package cn.sylevan.client.android;

import android.content.Intent;
import android.view.View;

class TitleSettingsClickListener implements View.OnClickListener{
	final ControlPanel panel;
	
	TitleSettingsClickListener(ControlPanel panel) {																
		this.panel = panel;
	}
	@Override
	public void onClick(View view) {
		Intent intent = new Intent(panel.slidingMenu.getContext(), SettingActivity.class);
		panel.slidingMenu.getContext().startActivity(intent);
	}

}
