/*
 * Sends an empty message to the activity's handler only when the banner pager exists and already
 * has child views, so no scroll is asked of an empty pager.
 */
package cn.sylevan.client.android;

class AutoScrollRunnable implements Runnable {
	final RecommendActivity activity;
	
	AutoScrollRunnable(RecommendActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.bannerPager != null && activity.bannerPager.getChildCount() > 0) {
			activity.handler.obtainMessage().sendToTarget();
        }
	}

}
