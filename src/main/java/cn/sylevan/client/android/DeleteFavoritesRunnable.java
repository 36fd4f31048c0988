/*
 * Runs after favorites are removed from the store. It clears the checks, reloads the grid from the
 * store for the current account and ends edit mode.
 */
package cn.sylevan.client.android;

import cn.sylevan.client.android.sync.Services;
import cn.sylevan.client.android.util.AccountHelper;

class DeleteFavoritesRunnable implements Runnable {

	final FavoriteFragment.FavoriteActionCallback actionCallback;
	
	DeleteFavoritesRunnable(FavoriteFragment.FavoriteActionCallback actionCallback) {
		this.actionCallback = actionCallback;
	}

	@Override
	public void run() {
		String account = AccountHelper.getAccountNum(actionCallback.outer.getActivity());
		actionCallback.outer.refreshAdapter();
		actionCallback.outer.adapter.setItems(Services.getFavoriteStore(actionCallback.outer.getActivity()).getFavorites(account));
		actionCallback.outer.adapter.notifyDataSetChanged();
		actionCallback.outer.updateActionTitle();
		// Finishing leads to onDestroyActionMode, which sets actionMode to null, so the title
		// update has to come before this line.
		actionCallback.outer.actionMode.finish();
	}
	
}
