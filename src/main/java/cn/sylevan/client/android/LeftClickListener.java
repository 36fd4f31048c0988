package cn.sylevan.client.android;

import android.view.View;

/**
 * Starts a rewind by presetValue on a worker thread.
 */
class LeftClickListener implements View.OnClickListener {
	final ControlActivity2 activity;

	LeftClickListener(ControlActivity2 activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		new Thread(new LeftRunnable(this)).start();
	}
}
