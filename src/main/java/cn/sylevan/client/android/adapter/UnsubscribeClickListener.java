/*
 * Click handler for a heart button on the subscriptions list: when an account number is present,
 * it always sends an unsubscribe request, whatever the heart shows, with a
 * TopicUnsubscribeRunnable to update the row on success.
 */
package cn.sylevan.client.android.adapter;

import android.view.View;
import android.widget.Toast;

import cn.imotion.imove_control_android.R;
import cn.sylevan.client.android.domain.JsSpecialTopic;
import cn.sylevan.client.android.util.AccountHelper;

class UnsubscribeClickListener implements View.OnClickListener {
	
	final TopicListAdapter adapter;
    private final JsSpecialTopic topic;
    private final TopicListAdapter.ViewHolder holder;
    
	UnsubscribeClickListener(TopicListAdapter adapter,JsSpecialTopic topic,TopicListAdapter.ViewHolder holder){
    	this.adapter=adapter;
    	this.topic=topic;
    	this.holder=holder;
	}
	
	@Override
	public void onClick(View v) {
		String account=AccountHelper.getAccountNum(adapter.context);
        if(account==null) {
        	Toast.makeText(adapter.context, R.string.login_to_use, Toast.LENGTH_SHORT).show();
        }  else {
    		// subscriptionService was set when getView drew this row, before the button could be
    		// clicked.
    		adapter.subscriptionService.unsubscribe(adapter.context,topic,account, new TopicUnsubscribeRunnable(this,holder));
    	}
	}
	
}
