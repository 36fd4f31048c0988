/*
 * Click listener that ControlPanel.initViews attaches to the big-control button, holding the
 * shared panel.
 */
package cn.sylevan.client.android;

import android.view.View;

class PanelBigControlClickListener implements View.OnClickListener{
	final ControlPanel panel;
	
	PanelBigControlClickListener(ControlPanel panel) {																
		this.panel = panel;
	}
	
	@Override
	public void onClick(View view) {
		
	}

}
