/*
 * Success callback for UnsubscribeClickListener: it turns the heart off, sets the empty label from
 * the adapter's current item count, redraws the list and shows a toast.
 */
package cn.sylevan.client.android.adapter;

import android.view.View;
import android.widget.Toast;

import cn.imotion.imove_control_android.R;

class TopicUnsubscribeRunnable implements Runnable {
	
	final UnsubscribeClickListener listener;
	private final TopicListAdapter.ViewHolder holder;
    
	TopicUnsubscribeRunnable(UnsubscribeClickListener listener,TopicListAdapter.ViewHolder holder){
		this.listener=listener;
		this.holder=holder;
	}

	@Override
	public void run() {
		holder.subscribeButton.setImageResource(R.drawable.ic_heart_off_btn);
		
		// Checks items as it stands now; this runnable does not remove the topic from it.
		if(listener.adapter.items.size() == 0){
			listener.adapter.emptyView.setVisibility(View.VISIBLE);
		}else{
			listener.adapter.emptyView.setVisibility(View.GONE);
		}
		listener.adapter.notifyDataSetChanged();
		Toast.makeText(listener.adapter.context,  R.string.unsubcribe_success, Toast.LENGTH_SHORT).show();
	}
	
}
