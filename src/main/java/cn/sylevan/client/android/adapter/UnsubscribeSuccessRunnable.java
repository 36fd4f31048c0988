/*
 * Success callback for an unsubscribe sent from ToggleSubscribeClickListener: it turns the row's
 * heart off, takes one from the topic's collect count, redraws the list and shows a toast.
 */
package cn.sylevan.client.android.adapter;

import android.widget.Toast;

import cn.imotion.imove_control_android.R;
import cn.sylevan.client.android.domain.JsSpecialTopic;

class UnsubscribeSuccessRunnable implements Runnable {
	
	final ToggleSubscribeClickListener listener;
	private final TopicAdapter.ViewHolder holder;
    private final JsSpecialTopic topic;
    
	UnsubscribeSuccessRunnable(ToggleSubscribeClickListener listener,TopicAdapter.ViewHolder holder,JsSpecialTopic topic){
		this.listener=listener;
		this.holder=holder;
		this.topic=topic;
	}

	@Override
	public void run() {
		holder.subscribeButton.setImageResource(R.drawable.ic_heart_off_btn);
		// Mirrors the +1 in SubscribeSuccessRunnable, so subscribing and then unsubscribing moves
		// a count of 7 to 8 and back to 7.
		topic.setCollectCount(topic.getCollectCount()-1);
		listener.adapter.notifyDataSetChanged();
		Toast.makeText(listener.adapter.context,  R.string.unsubcribe_success, Toast.LENGTH_SHORT).show();
	}
	
}
