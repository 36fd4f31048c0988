/*
 * Redraws the history list once the store finishes loading play logs; it passes no data to the
 * adapter.
 */
package cn.sylevan.client.android;

class HistoryRefreshRunnable implements Runnable {

	final HistoryFragment fragment;
	
	HistoryRefreshRunnable(HistoryFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.adapter.notifyDataSetChanged();
	}
	
}
