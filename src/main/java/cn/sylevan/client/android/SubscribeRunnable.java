/*
 * Shows the subscribed state on the topic series screen: switches the favorite button to the
 * filled heart and toasts a success message.
 */
package cn.sylevan.client.android;

import android.widget.Toast;

import cn.imotion.imove_control_android.R;

class SubscribeRunnable implements Runnable {
	final TopicSeriesActivity.TitleBarClickListener owner;

	SubscribeRunnable(TopicSeriesActivity.TitleBarClickListener listener) {
		super();
		owner = listener;
	}

	public void run() {
		owner.outer.favoriteButton.setBackgroundResource(R.drawable.ic_heart_on);
		Toast.makeText(owner.outer, R.string.subcribe_success, Toast.LENGTH_SHORT).show();
	}
}
