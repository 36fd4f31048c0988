/*
 * Removes a subscription from the manager's list once the server confirms it, then runs the
 * callback.
 */
package cn.sylevan.client.android.sync;

import android.content.Context;

import cn.sylevan.client.android.util.JsonRequestTask;

import org.json.JSONObject;

class UnsubscribeTask extends JsonRequestTask {
	private final SpecialTopicSubscription subscription;
	final SpecialTopicManager manager;
	private final Runnable callback;

	UnsubscribeTask(SpecialTopicManager manager, Context context,
			String dialogTitle, SpecialTopicSubscription subscription,
			Runnable callback) {
		super(context, dialogTitle);
		this.manager = manager;
		this.subscription = subscription;
		this.callback = callback;
	}

	@Override
	protected void onResult(JSONObject result) {
		// The list is searched by identity because SpecialTopicSubscription does not override
		// equals, so this must be the instance taken from the list, as unsubscribe does.
		this.manager.subscriptions.remove(this.subscription);
		// Run without a null check, so callers must pass a callback.
		this.callback.run();
	}
}
