package cn.sylevan.client.android;

import android.view.View;

class BigControlClickListener2 implements View.OnClickListener{
	final ControlPanel panel;
	
	BigControlClickListener2(ControlPanel panel) {																
		this.panel = panel;
	}
	
	@Override
	public void onClick(View view) {
		
	}

}
