/*
 * List adapter that draws one row per topic: title, nickname, collect count, cover image, up to
 * three video titles, and a heart button whose state comes from the subscription service. Rows
 * reuse inflated views through a ViewHolder kept in the view's tag. Each heart gets a
 * ToggleSubscribeClickListener, whose success runnables change the topic and call
 * notifyDataSetChanged so getView redraws the row.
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
import cn.sylevan.client.android.util.AccountHelper;
import cn.sylevan.client.android.util.VideoImageLoader;

import java.util.List;

public class TopicAdapter extends BaseAdapter {

	Context context;
	private List<JsSpecialTopic> topics;
	/**
	 * Set from Services at the start of every getView and read later by the click listeners, so it
	 * stays null until a row has been drawn.
	 */
	SpecialTopicManager subscriptionService;

	public TopicAdapter(List<JsSpecialTopic> topics, Context context) {

		this.topics = topics;
		this.context = context;
	}

	@Override
	public int getCount() {
		return topics.size();
	}

	@Override
	public Object getItem(int i) {
		return topics.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup parent) {
		subscriptionService=Services.getSpecialTopicStore(this.context);
		JsSpecialTopic topic = topics.get(i);
		ViewHolder holder;
		// A recycled row already carries its ViewHolder in the tag; only a freshly inflated row
		// looks its views up.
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
		// Appending an empty string turns the count into text; a bare int passed to setText would
		// be read as a resource id.
		holder.subscribeLabel.setText(topic.getCollectCount()+"");
        String account=AccountHelper.getAccountNum(context);
        if(subscriptionService.isSubscribed(topic,account)){
        	holder.subscribeButton.setImageResource(R.drawable.ic_heart_on_btn);
        } else {
        	holder.subscribeButton.setImageResource(R.drawable.ic_heart_off_btn);
        }
        holder.subscribeButton.setVisibility(View.VISIBLE);
    	// A new listener on each bind points the button at this row's current topic, replacing the
    	// one from the row's previous use.
    	holder.subscribeButton.setOnClickListener(new ToggleSubscribeClickListener(this,topic,holder));
		holder.title.setText(topic.getName());

		List<ImChannelVideo> list = topic.getVideos();
		String url = topic.getImageUrl();
		
		// A relative path gets the host; an empty one shows the fallback image.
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
		
		// The cast ties this adapter to a ListView parent; checked items get the long-press
		// highlight only while a choice mode is on.
		ListView listView = (ListView)parent;
        if(listView.getChoiceMode()!=ListView.CHOICE_MODE_NONE && listView.isItemChecked(i)){
        	view.setBackgroundResource(com.actionbarsherlock.R.drawable.abs__list_longpressed_holo);
        } else {
        	// a recycled row may still carry the highlight
        	view.setBackgroundResource(0);
        }

		return view;
	}

	/**
	 * Caches the row's child views so a recycled row skips findViewById.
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
