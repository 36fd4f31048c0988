/*
 * Reposts itself every 50 ms while the loading spinner is not GONE, writing the buffer percentage
 * into the label; when message 6 hides the spinner the loop ends.
 */
package cn.sylevan.client.android;

import android.view.View;

class ProgressUpdater implements Runnable {
	final PlayerMessageHandler handler;

	ProgressUpdater(PlayerMessageHandler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		if (handler.activity.loadingProgress.getVisibility() != View.GONE) {
			handler.activity.uiHandler
					.postDelayed(this, 50L);
			handler.activity.progressLabel.setText("cache:"
					+ handler.activity.bufferPercent + "%");
		}
	}
}
