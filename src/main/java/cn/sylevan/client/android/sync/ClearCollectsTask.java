/*
 * Once the server answers a clear request, removes the cleared collects from the local favorites
 * store, assigns the remaining favorites to the account and starts a fresh server fetch with
 * fetchContext, which can differ from the task's own context.
 */
package cn.sylevan.client.android.sync;

import android.content.Context;

import java.util.List;

import cn.sylevan.client.android.util.JsonRequestTask;

import org.json.JSONObject;

class ClearCollectsTask extends JsonRequestTask {
	private final List items;
	private final String account;
	private final Context fetchContext;
	final FavoriteManager manager;

	ClearCollectsTask(FavoriteManager manager, Context context, List items, String account, final Context fetchContext) {
		super(context);
		this.manager = manager;
		this.items = items;
		this.account = account;
		this.fetchContext = fetchContext;
	}

	@Override
	protected void onResult(JSONObject result) {
		// Only items still stored as favorites of this account are deleted; the others in the list
		// are skipped.
		for (CollectItem item : (List<CollectItem>) items) {
			if (manager.isFavorite(item.getVideo().getId(), account)) {
				manager.database.deleteFavorite(item);
			}
		}

		manager.database.assignFavoritesToAccount(account);
		manager.fetchFavoritesFromServer(fetchContext, account);
	}
}
