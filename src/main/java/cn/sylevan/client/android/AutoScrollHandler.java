/*
 * Advances the banner pager by one page for each message it receives.
 */
package cn.sylevan.client.android;

import android.os.Handler;
import android.os.Message;

class AutoScrollHandler extends Handler {
	final RecommendActivity activity;
	
	AutoScrollHandler(RecommendActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Post-increment: with bannerPosition 3 the pager shows page 3 and the field becomes 4.
		activity.bannerPager.setCurrentItem(activity.bannerPosition++);
	}
	
}
