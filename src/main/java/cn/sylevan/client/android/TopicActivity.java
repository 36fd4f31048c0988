/*
 * Lists special topics with a latest/popular switch. initViews wires the two tabs, marks latest as
 * selected with an underline strip and starts the first-page request. Each tab click moves the
 * highlight, sets sortType, resets pageIndex to 1 and reloads. buildTopicUrl composes each request
 * from the device type, pageIndex, sortType and categoryId. The tasks and listeners created here
 * receive this activity, and onResume refreshes the adapter once one exists.
 */
package cn.sylevan.client.android;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import cn.imotion.imove_control_android.R;
import cn.sylevan.client.android.adapter.TopicAdapter;
import cn.sylevan.client.android.domain.EnvData;
import cn.sylevan.client.android.domain.JsSpecialTopic;
import cn.sylevan.client.android.domain.JsSpecialTopics;
import cn.sylevan.client.android.util.JsonMapper;
import cn.sylevan.client.android.widget.TitleView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class TopicActivity extends BaseActivity {
	private TextView latestTab;
	private TextView popularTab;
	PullToRefreshListView topicListView;
	TopicAdapter topicAdapter;
	List<JsSpecialTopic> topics = new ArrayList<JsSpecialTopic>();
	JsSpecialTopics topicsResult;
	JsonMapper jsonParser = new JsonMapper();
	TextView emptyLabel;
	int sortType = 1;//1:latest,2:popular
	/**
	 * Starts at 1, and each tab switch resets it to 1 so a new sort begins on the first page.
	 */
	int pageIndex = 1;
	/**
	 * Stays 0 in this class and is sent as the stcId parameter.
	 */
	int categoryId = 0;
	private Drawable stripDrawable;

	@Override
	public View createContentView() {
		return layoutInflater.inflate(R.layout.activity_topic, null);
	}

	@Override
	public void initViews() {
		stripDrawable = getResources().getDrawable(R.drawable.strip_02);
		// setCompoundDrawables draws nothing without bounds, so the strip is sized to its minimum
		// width and height once and then reused by both tabs.
		stripDrawable.setBounds(0, 0, stripDrawable.getMinimumWidth(), stripDrawable.getMinimumHeight());
		
		TitleView titleView = (TitleView) findViewById(R.id.layoutTopicTitle);

		String title = getResources().getString(
				R.string.main_tab_topic);
		titleView.configure(this, true, title, new int[] { 0, 1 });
		
		topicListView = (PullToRefreshListView) findViewById(R.id.lstTopic);
		popularTab = (TextView) findViewById(R.id.btnPopularTopic);
		latestTab = (TextView) findViewById(R.id.btnLatestTopic);
		emptyLabel = (TextView) findViewById(R.id.lblTopicVideoEmpty);
		popularTab.setOnClickListener(new PopularTabClickListener());
		latestTab.setOnClickListener(new LatestTabClickListener());
		latestTab.setCompoundDrawables(null, null, null, stripDrawable);
		// Pull-to-refresh starts disabled, so the refresh listener set below fires only after a
		// mode is enabled.
		topicListView.setMode(PullToRefreshBase.Mode.DISABLED);
		loadTopics(getResources().getString(R.string.loading));
		topicListView.setOnItemClickListener(new TopicListItemClickListener(this));
		topicListView.setOnRefreshListener(new TopicRefreshListener(this));
	}
	@Override
	public void onResume() {
		super.onResume();
		refreshAdapter();
	}

	private void loadTopics(String loadingText) {
		// A fresh task is created for each load, because an AsyncTask instance can execute only
		// once.
		new TopicFirstPageTask(this, this, loadingText)
				.execute(buildTopicUrl());
	}
	public class LatestTabClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Selecting latest moves the strip and the blue text to latestTab and resets
			// popularTab to black without a strip; the popular listener mirrors this.
			latestTab.setCompoundDrawables(null, null, null, stripDrawable);
			popularTab.setCompoundDrawables(null, null, null, null);
			latestTab.setTextColor(getResources().getColor(R.color.blue));
			popularTab.setTextColor(Color.BLACK);
			
			sortType = 1;
			pageIndex = 1;
			loadTopics(getResources().getString(R.string.loading));
		}

	}

	public class PopularTabClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			popularTab.setCompoundDrawables(null, null, null, stripDrawable);
			latestTab.setCompoundDrawables(null, null, null, null);
			popularTab.setTextColor(getResources().getColor(R.color.blue));
			latestTab.setTextColor(Color.BLACK);
			sortType = 2;
			pageIndex = 1;
			loadTopics(getResources().getString(R.string.loading));
		}
	}

	public int getSortType() {
		return sortType;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public int getCategoryId() {
		return categoryId;
	}

	public String buildTopicUrl() {
		// For example, page 1 sorted by popular with category 0 yields the query
		// deviceType=<EnvData.DEVICE_TYPE>&pageIndex=1&sort=2&stcId=0.
		return "http://video-v3.service.example/api/specialTopic/list/?" + "deviceType="
				+ EnvData.DEVICE_TYPE + "&pageIndex=" + getPageIndex()
				+ "&sort=" + getSortType() + "&stcId=" + getCategoryId();
	}
	
	public void refreshAdapter() {
		// topicAdapter is null until it is created elsewhere, so an onResume before any data
		// arrives does nothing.
		if (topicAdapter != null) {
			topicAdapter.notifyDataSetChanged();
		}
	}
}
