/*
 * Keeps the in-memory list of special-topic subscriptions and starts the server requests that
 * list, add and remove them. The list changes only inside the task callbacks:
 * FetchSubscriptionsTask rebuilds it, SubscribeTask appends and UnsubscribeTask removes, so
 * lookups right after a request still see the old state until its reply arrives. Subscriptions are
 * matched by topic id.
 */
package cn.sylevan.client.android.sync;

import android.content.Context;

import cn.sylevan.client.android.domain.JsSpecialTopic;

import java.util.ArrayList;
import java.util.List;

public class SpecialTopicManager {
	List<SpecialTopicSubscription> subscriptions = new ArrayList();
	private AppDatabase database;

	SpecialTopicManager(AppDatabase database) {
		this.database = database;
	}

	public void subscribe(Context context, final JsSpecialTopic topic,
			final String account, final Runnable callback) {
		String url = "http://video-api.example/api/mySpecialTopic/add/?specialTopicId="
				+ topic.getId();
		// The subscription is not added here; SubscribeTask adds it with the server-issued id once
		// the reply arrives.
		new SubscribeTask(this, context, "正在订阅", account, topic, callback)
				.execute(new String[] { url });
	}

	public void unsubscribe(Context context, final JsSpecialTopic topic,
			String account, final Runnable callback) {
		SpecialTopicSubscription mySubscription = null;
		// Takes the first subscription whose topic id matches; if none matches, no request is sent
		// and the callback is not run.
		for (SpecialTopicSubscription s : this.subscriptions) {
			if (s.getTopic().getId() == topic.getId()) {
				mySubscription = s;
				break;
			}
		}
		if (mySubscription != null) {
			removeSubscription(context, mySubscription, account, callback);
		}
	}

	public void removeSubscription(Context context,
			final SpecialTopicSubscription subscription,
			final String account, final Runnable callback) {
		// The request names the topic id, not the subscription's own id, and UnsubscribeTask later
		// removes this exact instance from the list.
		String url = "http://video-api.example/api/mySpecialTopic/del/?specialTopicIds="
				+ subscription.getTopic().getId();
		new UnsubscribeTask(this, context, "取消订阅", subscription, callback)
				.execute(new String[] { url });
	}

	public List<SpecialTopicSubscription> getSubscriptions(String account) {
		return this.subscriptions;
	}

	public void fetchSubscriptions(Context ctx) {
		String url = "http://video-api.example/api/mySpecialTopic/list/";
		new FetchSubscriptionsTask(this, ctx).execute(new String[] { url });
	}

	public void clearSubscriptions() {
		this.subscriptions.clear();
	}

	/**
	 * Matches on topic id only and ignores accountNum; it reflects the list as of the last
	 * completed task.
	 */
	public boolean isSubscribed(JsSpecialTopic topic, String accountNum) {
		for (SpecialTopicSubscription s : this.subscriptions) {
			if (s.getTopic().getId() == topic.getId()) {
				return true;
			}
		}
		return false;
	}
}
