/*
 * Second request in the unsubscribe chain, started by UnsubscribeTopicTask. When its JSON response
 * arrives, it removes the matched subscription from the list it was given, which is the list the
 * subscription manager returned for the token.
 */
package cn.sylevan.client.android.adapter;

import android.content.Context;

import cn.sylevan.client.android.sync.SpecialTopicSubscription;
import cn.sylevan.client.android.util.JsonRequestTask;

import java.util.List;

import org.json.JSONObject;

class RemoveSubscriptionTask extends JsonRequestTask {

    final UnsubscribeTopicTask parentTask;
    private final List subscriptions;
    private final SpecialTopicSubscription subscription;

    RemoveSubscriptionTask(UnsubscribeTopicTask parentTask, Context context, String message, List subs, SpecialTopicSubscription sub) {
        super(context, message);
        this.parentTask = parentTask;
        this.subscriptions = subs;
        this.subscription = sub;
    }

    @Override
    protected void onResult(JSONObject json) {
        subscriptions.remove(subscription);
    }

}
