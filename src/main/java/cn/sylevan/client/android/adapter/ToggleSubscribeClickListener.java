/*
 * Click handler for a topic row's heart button in TopicAdapter: it asks the adapter's subscription
 * service whether this account already subscribes and sends the opposite request. It hands over a
 * runnable that updates the row on success.
 */
package cn.sylevan.client.android.adapter;

import android.view.View;
import android.widget.Toast;

import cn.imotion.imove_control_android.R;
import cn.sylevan.client.android.domain.JsSpecialTopic;
import cn.sylevan.client.android.util.AccountHelper;

class ToggleSubscribeClickListener implements View.OnClickListener {
	
	final TopicAdapter adapter;
    private final JsSpecialTopic topic;
    private final TopicAdapter.ViewHolder holder;
    
	ToggleSubscribeClickListener(TopicAdapter adapter,JsSpecialTopic topic,TopicAdapter.ViewHolder holder){
    	this.adapter=adapter;
    	this.topic=topic;
    	this.holder=holder;
	}
	
	@Override
	public void onClick(View v) {
		String account=AccountHelper.getAccountNum(adapter.context);
        // With no account number, only the login prompt is shown and no request is sent.
        if(account==null) {
        	Toast.makeText(adapter.context, R.string.login_to_use, Toast.LENGTH_SHORT).show();
        }  else if(adapter.subscriptionService.isSubscribed(topic,account)) {
    		adapter.subscriptionService.unsubscribe(adapter.context,topic,account, new UnsubscribeSuccessRunnable(this,holder,topic));
    	} else {
    		adapter.subscriptionService.subscribe(adapter.context,topic,account, new SubscribeSuccessRunnable(this,holder,topic));
    	}
	}
	
}
