/*
 * Shows the unsubscribed state on the topic series screen: switches the favorite button to the
 * empty heart and toasts a success message.
 */
package cn.sylevan.client.android;

import android.widget.Toast;

import cn.imotion.imove_control_android.R;

class UnsubscribeRunnable implements Runnable {
	final TopicSeriesActivity.TitleBarClickListener owner;

	UnsubscribeRunnable(TopicSeriesActivity.TitleBarClickListener listener) {
		owner = listener;
	}

	public void run() {
		owner.outer.favoriteButton.setBackgroundResource(R.drawable.ic_heart_off);
		Toast.makeText(owner.outer, R.string.unsubcribe_success, Toast.LENGTH_SHORT).show();
	}
}
