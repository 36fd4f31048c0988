/*
 * Handles the unsubscribe button on a row of the topic list. Without a stored account number it
 * only shows a login hint. Otherwise it asks for confirmation in a dialog that can't be cancelled,
 * and both of its buttons share one UnsubscribeDialogListener, which carries the topic and token
 * on to the delete request.
 */
package cn.sylevan.client.android.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import cn.imotion.imove_control_android.R;
import cn.sylevan.client.android.domain.JsSpecialTopic;
import cn.sylevan.client.android.util.AccountHelper;

class ConfirmUnsubscribeClickListener implements View.OnClickListener {

    final MyTopicAdapter adapter;
    private final JsSpecialTopic topic;

    ConfirmUnsubscribeClickListener(MyTopicAdapter adapter, JsSpecialTopic topic) {
        this.adapter = adapter;
        this.topic = topic;
    }

    @Override
    public void onClick(View v) {
        String token = AccountHelper.getAccountNum(adapter.context);
        // A null account number means no one is logged in; the toast is the only effect and no
        // dialog opens.
        if (token == null) {
            Toast.makeText(adapter.context, R.string.login_to_use,
                    Toast.LENGTH_SHORT).show();
        } else {
            // One listener serves both buttons and tells them apart by the button code it
            // receives.
            DialogInterface.OnClickListener listener = new UnsubscribeDialogListener(this, topic, token);
            // setCancelable(false) blocks back-key dismissal, so the dialog closes only through
            // one of its two buttons.
            new AlertDialog.Builder(adapter.context)
                    .setMessage(adapter.context
                            .getResources()
                            .getString(R.string.mytopic_add_delete))
                    .setCancelable(false).setPositiveButton("确定", listener)
                    .setNegativeButton("取消", listener).show();
        }
    }

}
