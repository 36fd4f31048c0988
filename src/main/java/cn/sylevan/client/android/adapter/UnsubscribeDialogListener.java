/*
 * Acts on the unsubscribe confirmation dialog. The negative button only dismisses it. The positive
 * button starts UnsubscribeTopicTask with a loading message and sends the topic id to the delete
 * endpoint; that task finishes the rest of the unsubscribe.
 */
package cn.sylevan.client.android.adapter;

import android.content.DialogInterface;

import cn.imotion.imove_control_android.R;
import cn.sylevan.client.android.domain.JsSpecialTopic;

class UnsubscribeDialogListener implements DialogInterface.OnClickListener {

    final ConfirmUnsubscribeClickListener clickListener;
    private final JsSpecialTopic topic;
    private final String token;

    UnsubscribeDialogListener(ConfirmUnsubscribeClickListener clickListener, JsSpecialTopic topic, String token) {
        this.clickListener = clickListener;
        this.topic = topic;
        this.token = token;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any other button code is ignored; the dialog built in ConfirmUnsubscribeClickListener
        // has only these two buttons.
        switch (which) {
            case DialogInterface.BUTTON_NEGATIVE:
                dialog.dismiss();
                break;
            case DialogInterface.BUTTON_POSITIVE:
                new UnsubscribeTopicTask(this, clickListener.adapter.context,
                        R.string.loading, token, topic)
                        .execute("http://media.example/api/specialtopic/del/"
                                + "?ids=" + topic.getId());
                break;
        }
    }

}
