/*
 * Records a new subscription once the server confirms it, using the id from the reply's
 * mySpecialTopic object together with the topic and account given when the request was made.
 */
package cn.sylevan.client.android.sync;

import android.content.Context;

import cn.sylevan.client.android.domain.JsSpecialTopic;
import cn.sylevan.client.android.util.JsonRequestTask;

import org.json.JSONException;
import org.json.JSONObject;

class SubscribeTask extends JsonRequestTask {
	private final String account;
	private final JsSpecialTopic topic;
	private final Runnable callback;
	final SpecialTopicManager manager;

	SubscribeTask(SpecialTopicManager manager, Context context,
			String dialogTitle, String account, JsSpecialTopic topic,
			Runnable callback) {
		super(context, dialogTitle);
		this.manager = manager;
		this.account = account;
		this.topic = topic;
		this.callback = callback;
	}

	@Override
	protected void onResult(JSONObject result) {
		try {
			SpecialTopicSubscription subscription = new SpecialTopicSubscription();
			JSONObject mySpecialTopic = result.getJSONObject("mySpecialTopic");
			subscription.setAccount(this.account);
			subscription.setId(mySpecialTopic.getInt("id"));
			subscription.setTopic(this.topic);
			// The subscription is added before the callback runs, so the callback sees it through
			// isSubscribed. The callback is called without a null check, so callers must pass one;
			// on a JSONException neither step happens.
			this.manager.subscriptions.add(subscription);
			this.callback.run();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
