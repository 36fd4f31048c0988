/*
 * Deletes one collect from the local favorites store once the server confirms its removal; the
 * base task gets a dialog title, and the callback is optional.
 */
package cn.sylevan.client.android.sync;

import android.content.Context;

import cn.sylevan.client.android.util.JsonRequestTask;

import org.json.JSONObject;

class RemoveCollectTask extends JsonRequestTask {
	private final CollectItem item;
	private final Runnable callback;
	final FavoriteManager manager;

	RemoveCollectTask(FavoriteManager manager, Context context, String dialogTitle, CollectItem item, Runnable callback) {
		super(context, dialogTitle);
		this.manager = manager;
		this.item = item;
		this.callback = callback;
	}

	@Override
	protected void onResult(JSONObject result) {
		// The local row is removed only after a reply, so the store and the server do not diverge
		// when the request gets no answer.
		manager.database.deleteFavorite(item);
		if (callback != null) {
			callback.run();
		}
	}
}
