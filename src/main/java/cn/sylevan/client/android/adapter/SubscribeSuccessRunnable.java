/*
 * Success callback for a subscribe request sent from ToggleSubscribeClickListener: it turns the
 * row's heart on, adds one to the topic's collect count, redraws the list and shows a toast.
 */
package cn.sylevan.client.android.adapter;

import android.widget.Toast;

import cn.imotion.imove_control_android.R;
import cn.sylevan.client.android.domain.JsSpecialTopic;

class SubscribeSuccessRunnable implements Runnable {
	
	final ToggleSubscribeClickListener listener;
	private final TopicAdapter.ViewHolder holder;
    private final JsSpecialTopic topic;
    
	SubscribeSuccessRunnable(ToggleSubscribeClickListener listener,TopicAdapter.ViewHolder holder,JsSpecialTopic topic){
		this.listener=listener;
		this.holder=holder;
		this.topic=topic;
	}

	@Override
	public void run() {
		holder.subscribeButton.setImageResource(R.drawable.ic_heart_on_btn);
		// The count is changed on the topic object itself, so the redraw prints the new number.
		topic.setCollectCount(topic.getCollectCount()+1);
		listener.adapter.notifyDataSetChanged();
		Toast.makeText(listener.adapter.context,  R.string.subcribe_success, Toast.LENGTH_SHORT).show();		
	}
	
}
