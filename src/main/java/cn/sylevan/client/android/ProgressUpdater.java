package cn.sylevan.client.android;

import android.view.View;

/**
 * Refreshes the cache percent every 50 ms and stops once the cache layout is GONE.
 */
class ProgressUpdater implements Runnable {
	final PlayerMessageHandler handler;

	ProgressUpdater(PlayerMessageHandler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		if (handler.activity.cacheLayout.getVisibility() != View.GONE) {
			handler.activity.handler
					.postDelayed(this, 50L);
			handler.activity.cacheText.setText("cache:"
					+ handler.activity.cachePercent + "%");
		}
	}
}
