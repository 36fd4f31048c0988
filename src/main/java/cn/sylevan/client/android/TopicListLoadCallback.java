/*
 * Builds the created-topics list from the first server reply. It parses the topic page into the
 * activity and keeps its topic list, then creates the adapter with the given label and attaches
 * the item click listener. Finally it adds the list view to the container.
 */
package cn.sylevan.client.android;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sylevan.client.android.adapter.MyTopicAdapter;
import cn.sylevan.client.android.domain.JsSpecialTopics;
import cn.sylevan.client.android.util.JsonRequestTask;

import org.json.JSONObject;

class TopicListLoadCallback extends JsonRequestTask {
	final MyTopicActivity activity;
	/**
	 * Label passed on to MyTopicAdapter.
	 */
	private final TextView emptyLabel;
	private final RelativeLayout container;
	private final RelativeLayout.LayoutParams layoutParams;
	
	TopicListLoadCallback(MyTopicActivity activity, Context context, int messageResId,
			TextView textView, RelativeLayout relativeLayout, RelativeLayout.LayoutParams params) {
		super(context, messageResId);
		this.activity = activity;
		emptyLabel = textView;
		container = relativeLayout;
		layoutParams = params;
	}

	@Override
	protected void onResult(JSONObject response) {
		activity.createdTopic = activity.jsonParser.readValue(response.toString(), JsSpecialTopics.class);
		
		// TopicPageLoadCallback later appends further pages to activity.topics and then notifies
		// this adapter.
		activity.topics = activity.createdTopic.getSpecialTopics();
		
		//创建特辑布局
		activity.createdAdapter = new MyTopicAdapter(activity.topics, activity, emptyLabel);
		activity.pullListView.setAdapter(activity.createdAdapter);
		activity.pullListView.setOnItemClickListener(new SpecialTopicClickListener(this));
		
		// The list view is placed in the container only now, after the data has arrived, using the
		// layout params given at construction.
		container.addView(activity.pullListView, layoutParams);
	}
}
