/*
 * Sends one play-log entry built by PlayLogManager.addPlayLog; the reply is ignored and the
 * in-memory playLogs list is left unchanged.
 */
package cn.sylevan.client.android.sync;

import android.content.Context;

import cn.sylevan.client.android.util.JsonRequestTask;

import org.json.JSONObject;

class AddPlayLogTask extends JsonRequestTask {
	final PlayLogManager manager;

	AddPlayLogTask(PlayLogManager manager, Context context) {
		super(context);
		this.manager = manager;
	}

	@Override
	protected void onResult(JSONObject result) {
	}
}
