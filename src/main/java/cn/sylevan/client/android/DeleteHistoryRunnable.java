/*
 * Runs after history entries are deleted. It unchecks all rows, redraws the list and ends edit
 * mode; the list's items are not reloaded here.
 */
package cn.sylevan.client.android;

class DeleteHistoryRunnable implements Runnable {

	final HistoryFragment.HistoryActionCallback actionCallback;
	
	DeleteHistoryRunnable(HistoryFragment.HistoryActionCallback actionCallback) {
		this.actionCallback = actionCallback;
	}

	@Override
	public void run() {
		actionCallback.outer.clearSelection();
		actionCallback.outer.adapter.notifyDataSetChanged();
		actionCallback.outer.updateActionTitle();
		// Finishing leads to onDestroyActionMode, which resets the choice mode, the header and
		// pager sliding.
		actionCallback.outer.actionMode.finish();
	}
	
}
