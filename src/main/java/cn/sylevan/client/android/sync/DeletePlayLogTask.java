/*
 * Removes play logs from the shared PlayLogManager list once the server confirms deletion, then
 * runs an optional callback.
 */
package cn.sylevan.client.android.sync;

import android.content.Context;

import cn.sylevan.client.android.util.JsonRequestTask;

import java.util.List;

import org.json.JSONObject;

class DeletePlayLogTask extends JsonRequestTask {
	private final List deleted;
	final PlayLogManager manager;
	private final Runnable callback;

	DeletePlayLogTask(PlayLogManager manager, Context context, List deleted,
			Runnable callback) {
		super(context);
		this.manager = manager;
		this.deleted = deleted;
		this.callback = callback;
	}

	@Override
	protected void onResult(JSONObject result) {
		// The local list changes only after the reply, so a request that never returns leaves the
		// shown logs in place.
		this.manager.playLogs.removeAll(this.deleted);
		if (callback != null) {
			callback.run();
		}
	}
}
