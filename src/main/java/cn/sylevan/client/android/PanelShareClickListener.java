/*
 * Click listener that ControlPanel.initViews attaches to the share button, holding the shared
 * panel.
 */
package cn.sylevan.client.android;

import android.view.View;

class PanelShareClickListener implements View.OnClickListener{
	final ControlPanel panel;
	
	PanelShareClickListener(ControlPanel panel) {																
		this.panel = panel;
	}
	
	@Override
	public void onClick(View view) {
		
	}

}
