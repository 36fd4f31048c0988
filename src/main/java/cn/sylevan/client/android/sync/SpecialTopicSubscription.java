/*
 * Holds one subscription built by FetchSubscriptionsTask or SubscribeTask: its topic, server
 * record id and account; only the topic can be read back.
 */
package cn.sylevan.client.android.sync;

import cn.sylevan.client.android.domain.JsSpecialTopic;

public class SpecialTopicSubscription {
	private String account;
	private JsSpecialTopic topic;
	private int id;

	public void setAccount(String account) {
		this.account = account;
	}

	public JsSpecialTopic getTopic() {
		return topic;
	}

	public void setTopic(JsSpecialTopic topic) {
		this.topic = topic;
	}

	public void setId(int id) {
		this.id = id;
	}
}
