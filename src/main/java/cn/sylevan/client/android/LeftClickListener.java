package cn.sylevan.client.android;

import android.view.View;

/**
 * Starts a rewind by seekSeconds on a worker thread.
 */
class LeftClickListener implements View.OnClickListener {
	final BaseControlActivity activity;

	LeftClickListener(BaseControlActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		new Thread(new LeftRunnable(this)).start();
	}
}
