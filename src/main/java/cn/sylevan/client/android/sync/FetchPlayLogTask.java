/*
 * Replaces the shared play-log list with the server's copy, parsed by the manager's JsonMapper,
 * then runs an optional callback.
 */
package cn.sylevan.client.android.sync;

import android.content.Context;

import cn.sylevan.client.android.domain.ImLocalPlay;
import cn.sylevan.client.android.domain.JsLocalPlayList;
import cn.sylevan.client.android.util.JsonRequestTask;

import java.util.List;

import org.json.JSONObject;

class FetchPlayLogTask extends JsonRequestTask {
	final PlayLogManager manager;
	private final Runnable callback;

	FetchPlayLogTask(PlayLogManager manager, Context context, Runnable callback) {
		super(context);
		this.manager = manager;
		this.callback = callback;
	}

	@Override
	protected void onResult(final JSONObject result) {
		JsLocalPlayList jsPlay = this.manager.jsonParser
				.readValue(result.toString(), JsLocalPlayList.class);
		List<ImLocalPlay> logs = jsPlay.getResult();
		// Clears and refills the existing list instead of assigning a new one, so the list object
		// that getPlayLogs returned earlier shows the new contents.
		this.manager.playLogs.clear();

		this.manager.playLogs.addAll(logs);
		if (callback != null) {
			callback.run();
		}
	}
}
