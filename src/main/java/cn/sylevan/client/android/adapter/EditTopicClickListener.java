/*
 * Opens CreateTopicActivity to edit a topic, passing its id as the "topicInfoId" extra. The
 * activity is started for a result with request code 100, so the hosting activity's
 * onActivityResult receives the outcome.
 */
package cn.sylevan.client.android.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import cn.sylevan.client.android.CreateTopicActivity;
import cn.sylevan.client.android.domain.JsSpecialTopic;

class EditTopicClickListener implements View.OnClickListener {

    final MyTopicAdapter adapter;

    EditTopicClickListener(MyTopicAdapter adapter, JsSpecialTopic topic) {
        this.adapter = adapter;
        this.topic = topic;
    }

    private final JsSpecialTopic topic;

    @Override
    public void onClick(View v) {
        // adapter.context must be an Activity, because the cast below needs one for
        // startActivityForResult.
        Intent intent = new Intent(adapter.context, CreateTopicActivity.class);
        intent.putExtra("topicInfoId", topic.getId());
        ((Activity) adapter.context).startActivityForResult(intent, 100);

    }
}
