/*
 * Handles the rewind button by running SeekBackRunnable on a new thread, keeping the network call
 * off the UI thread.
 */
package cn.sylevan.client.android;

import android.view.View;

class SeekBackClickListener implements View.OnClickListener{
	final ControlPanel panel;
	
	SeekBackClickListener(ControlPanel panel) {																
		this.panel = panel;
	}
	
	@Override
	public void onClick(View view) {
		Thread thread = new Thread(new SeekBackRunnable(this));
		thread.start();
		
	}
}
