/*
 * Finishes an unsubscribe once the topic delete request answers. It looks up the subscription to
 * the same topic in the adapter's subscription manager and, if one is found, starts
 * RemoveSubscriptionTask to delete it on the server as well. It then removes the topic from the
 * adapter's list, sets the empty label and refreshes the list.
 */
package cn.sylevan.client.android.adapter;

import android.content.Context;
import android.view.View;

import cn.sylevan.client.android.domain.JsSpecialTopic;
import cn.sylevan.client.android.sync.SpecialTopicSubscription;
import cn.sylevan.client.android.util.JsonRequestTask;

import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

class UnsubscribeTopicTask extends JsonRequestTask {

    final UnsubscribeDialogListener dialogListener;
    private final String token;
    private final JsSpecialTopic topic;

    UnsubscribeTopicTask(UnsubscribeDialogListener dialogListener, Context context, int messageResId, String token, JsSpecialTopic topic) {
        super(context, messageResId);
        this.dialogListener = dialogListener;
        this.token = token;
        this.topic = topic;
    }

    @Override
    protected void onResult(JSONObject json) {
        // 删除缓存的列表
        List<SpecialTopicSubscription> subs = dialogListener.clickListener.adapter.subscriptionManager.getSubscriptions(token);

        SpecialTopicSubscription subscription = null;
        // The first subscription whose topic id matches this topic's id is taken; any later match
        // stays in the list.
        for (Iterator<SpecialTopicSubscription> i = subs.iterator(); i.hasNext(); ) {
            SpecialTopicSubscription sub = i.next();
            if (sub.getTopic().getId() == topic.getId()) {
                subscription = sub;
                break;
            }
        }
        // With no matching subscription the second request is skipped, but the topic is still
        // removed from the visible list below.
        if (subscription != null) {

            new RemoveSubscriptionTask(this, dialogListener.clickListener.adapter.context, "取消订阅", subs, subscription).execute(
                    "http://media.example/api/mySpecialTopic/del/" + "?specialTopicIds="
                            + subscription.getTopic().getId());
        }

        // The topic leaves the list at once, without waiting for RemoveSubscriptionTask to answer.
        dialogListener.clickListener.adapter.topics.remove(topic);
        if (dialogListener.clickListener.adapter.topics.size() == 0) {
            dialogListener.clickListener.adapter.emptyView.setVisibility(View.VISIBLE);
        } else {
            dialogListener.clickListener.adapter.emptyView.setVisibility(View.GONE);
        }
        dialogListener.clickListener.adapter.notifyDataSetChanged();
    }

}
