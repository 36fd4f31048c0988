package cn.sylevan.client.android;

import android.view.View;

class ShareClickListener2 implements View.OnClickListener{
	final ControlPanel panel;
	
	ShareClickListener2(ControlPanel panel) {																
		this.panel = panel;
	}
	
	@Override
	public void onClick(View view) {
		
	}

}
