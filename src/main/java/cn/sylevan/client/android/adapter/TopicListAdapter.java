/*
 * List adapter for the subscriptions screen: each row shows the topic wrapped in a
 * SpecialTopicSubscription, using the same layout as TopicAdapter. Its heart button only
 * unsubscribes, through UnsubscribeClickListener. getCount also switches a caller-supplied empty
 * label. setItems swaps the backing list without notifying, so a caller needs notifyDataSetChanged
 * afterwards for the rows to update.
 */
package cn.sylevan.client.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.imotion.imove_control_android.R;
import cn.sylevan.client.android.domain.ImChannelVideo;
import cn.sylevan.client.android.domain.JsSpecialTopic;
import cn.sylevan.client.android.sync.Services;
import cn.sylevan.client.android.sync.SpecialTopicManager;
import cn.sylevan.client.android.sync.SpecialTopicSubscription;
import cn.sylevan.client.android.util.AccountHelper;
import cn.sylevan.client.android.util.VideoImageLoader;

import java.util.List;

public class TopicListAdapter extends BaseAdapter {

	Context context;
	/**
	 * Package-visible so TopicUnsubscribeRunnable can read its size after an unsubscribe.
	 */
	List<SpecialTopicSubscription> items;
	/**
	 * Set on every getView and read by UnsubscribeClickListener, so it is null until a row has
	 * been drawn.
	 */
	SpecialTopicManager subscriptionService;
	/**
	 * Shown when items is empty and hidden otherwise, both by getCount and by
	 * TopicUnsubscribeRunnable.
	 */
	TextView emptyView;

	public TopicListAdapter(List<SpecialTopicSubscription> items,
			Context context, TextView emptyView) {

		this.items = items;
		this.context = context;
		this.emptyView = emptyView;
	}

	@Override
	public int getCount() {
		// The list asks for the count on every change, so the empty label follows it even when
		// no row is drawn.
		if(items.size() == 0){
			emptyView.setVisibility(View.VISIBLE);
		}else{
			emptyView.setVisibility(View.GONE);
		}
		return items.size();
	}

	@Override
	public Object getItem(int i) {
		return items.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	/**
	 * Replaces only the reference; nothing is redrawn until notifyDataSetChanged is called.
	 */
	public void setItems(List<SpecialTopicSubscription> items) {
		this.items = items;
	}

	@Override
	public View getView(int i, View view, ViewGroup parent) {
		
		subscriptionService = Services.getSpecialTopicStore(this.context);
		// The row's content comes from the wrapped topic, not from the subscription itself.
		JsSpecialTopic topic = items.get(i).getTopic();
		ViewHolder holder;
		if (view != null) {
			holder = (ViewHolder) view.getTag();
		} else {
			view = View.inflate(context, R.layout.item_list_topic, null);
			holder = new ViewHolder();
			holder.title = (TextView) view.findViewById(R.id.lblTopicTitle);
			holder.picture = (ImageView) view.findViewById(R.id.imvTopicPic);
			holder.seriesFirst = (TextView) view
					.findViewById(R.id.lblTopicSeriesFirst);
			holder.seriesSecond = (TextView) view
					.findViewById(R.id.lblTopicSeriesSecond);
			holder.seriesThird = (TextView) view
					.findViewById(R.id.lblTopicSeriesThrid);
			holder.subscribeButton = (ImageButton) view
					.findViewById(R.id.btnSubscribe);
			holder.userName = (TextView) view.findViewById(R.id.lblTopicSeriesUser);
			holder.subscribeLabel = (TextView) view.findViewById(R.id.lblSubscribe);

			view.setTag(holder);

		}
		
		
		holder.userName.setText(topic.getNickName());
		holder.subscribeLabel.setText(topic.getCollectCount() + "");
		
        String account=AccountHelper.getAccountNum(context);
        // The icon follows the service's answer for this account, even though a click on this
        // screen always unsubscribes.
        if(subscriptionService.isSubscribed(topic,account)){
        	holder.subscribeButton.setImageResource(R.drawable.ic_heart_on_btn);
        } else {
        	holder.subscribeButton.setImageResource(R.drawable.ic_heart_off_btn);
        }
        holder.subscribeButton.setVisibility(View.VISIBLE);
    	// A fresh listener on each bind keeps the button tied to this row's topic after recycling.
    	holder.subscribeButton.setOnClickListener(new UnsubscribeClickListener(this,topic,holder)); 
        
        
		holder.title.setText(topic.getName());

		List<ImChannelVideo> list = topic.getVideos();
		String url = topic.getImageUrl();
		
		
		holder.picture.setScaleType(ImageView.ScaleType.FIT_XY);
		if (url!=null && url.length()> 0) {
			if(!url.startsWith("http")){
				 url = "http://video-v3.example/" + url;
			}
			
			VideoImageLoader.getInstance().displayImage(context,url, holder.picture);
		}
        else {
        	holder.picture.setImageResource(R.drawable.ic_default_fail);                   				
        }
		
		
		
		
		// 加载专题相关的视频信息
		for (int j = 0; j < list.size() + 1; j++) {
			if (j == 0) {
				holder.seriesFirst.setText("");
				holder.seriesSecond.setText("");
				holder.seriesThird.setText("");
			} else if (j == 1) {
				holder.seriesFirst.setText("1." + list.get(j - 1).getTitle());
			} else if (j == 2) {
				holder.seriesSecond.setText("2." + list.get(j - 1).getTitle());
			} else if (j == 3) {
				holder.seriesThird.setText("3." + list.get(j - 1).getTitle());
			}
		}
		
		// Casting the parent ties this adapter to a ListView; the highlight marks checked items
		// only when a choice mode is on.
		ListView listView = (ListView)parent;
        // A recycled view loses the highlight once its position is unchecked.
        if(listView.getChoiceMode()!=ListView.CHOICE_MODE_NONE && listView.isItemChecked(i)){
        	view.setBackgroundResource(com.actionbarsherlock.R.drawable.abs__list_longpressed_holo);
        } else {
        	view.setBackgroundResource(0);
        }

		return view;
	}

	/**
	 * Holds the row's looked-up child views in the view tag for reuse.
	 */
	static class ViewHolder {
		TextView title;
		ImageView picture;
		TextView seriesFirst;
		TextView seriesSecond;
		TextView seriesThird;
		TextView subscribeLabel;
		ImageButton subscribeButton;
		TextView userName;
	}

}
