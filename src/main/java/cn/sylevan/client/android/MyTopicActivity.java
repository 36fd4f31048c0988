package cn.sylevan.client.android;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.imotion.imove_control_android.R;
import cn.sylevan.client.android.adapter.MyTopicAdapter;
import cn.sylevan.client.android.adapter.TopicListAdapter;
import cn.sylevan.client.android.domain.EnvData;
import cn.sylevan.client.android.domain.JsSpecialTopic;
import cn.sylevan.client.android.domain.JsSpecialTopics;
import cn.sylevan.client.android.sync.Services;
import cn.sylevan.client.android.util.AccountHelper;
import cn.sylevan.client.android.util.JsonMapper;
import cn.sylevan.client.android.widget.TitleView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * My topics: tab 0 lists the subscribed topics, tab 1 the topics the user created, a page at a
 * time, with the button that creates one.
 */
public class MyTopicActivity extends SlidingMenuActivity implements View.OnClickListener {
	/** Request code of the create and edit screens; they answer 200 when a topic was saved. */
	static final int EDIT_TOPIC = 100;

	JsonMapper jsonParser = new JsonMapper();
	JsSpecialTopics createdTopic;
	List<JsSpecialTopic> topics = new ArrayList<JsSpecialTopic>();
	/** Created topics. */
	MyTopicAdapter createdAdapter;
	/** Subscribed topics. */
	TopicListAdapter subscribedAdapter;
	/** The created list; TopicListLoadCallback puts it on its page after the first load. */
	PullToRefreshListView pullListView;
	/**
	 * Pages are numbered from 1, which is the page createdListUrl always asks for.
	 */
	int pageIndex = 1;
	int sortOrder = 1;

	/** The empty labels of the tabs, by tab index. */
	List<TextView> tabLabels = new ArrayList<TextView>();
	LinearLayout tabLayout;
	/**
	 * Tab index: 0 is subscribed, 1 is created.
	 */
	int currentTab = 0;
	Drawable tabIndicator;
	ViewPager topicPager;
	View createButton;

	private List<View> pages = new ArrayList<View>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_topic);

		TitleView titleView = (TitleView) findViewById(R.id.layoutMyTopicListTitle);
		titleView.configure(this, true, getResources().getString(R.string.main_tab_my_topic), null);

		tabIndicator = getResources().getDrawable(R.drawable.strip_02);
		tabIndicator.setBounds(0, 0, tabIndicator.getMinimumWidth(), tabIndicator.getMinimumHeight());
		tabLayout = (LinearLayout) findViewById(R.id.layoutMyTopicTab);
		topicPager = (ViewPager) findViewById(R.id.pagerMyTopic);
		createButton = findViewById(R.id.btnMyTopicCreate);
		createButton.setOnClickListener(this);

		// 订阅的专题
		RelativeLayout subscribedPage = createPage(R.string.mytopic_empty_subscribed);
		ListView subscribedList = new ListView(this);
		subscribedAdapter = new TopicListAdapter(Services.getSpecialTopicStore(this).getSubscriptions(
				AccountHelper.getAccountNum(this)), this, tabLabels.get(0));
		subscribedList.setAdapter(subscribedAdapter);
		subscribedList.setOnItemClickListener(new TopicItemClickListener(this));
		subscribedPage.addView(subscribedList, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

		// 创建的专题, pulled up for the next page
		RelativeLayout createdPage = createPage(R.string.mytopic_empty_created);
		pullListView = new PullToRefreshListView(this);
		// Only pulling from the bottom triggers a load, which brings in the next page.
		pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		pullListView.setOnRefreshListener(new TopicLoadMoreListener(this));

		// Set only after both pages exist, because getCount reads pages.size().
		topicPager.setAdapter(new TopicPagerAdapter());
		topicPager.setOnPageChangeListener(new TopicPageChangeListener());
		for (int i = 0; i < tabLayout.getChildCount(); i++) {
			TextView tab = (TextView) tabLayout.getChildAt(i);
			tab.setOnClickListener(new TopicTabClickListener(this, tab, i));
		}
		((TextView) tabLayout.getChildAt(currentTab)).setCompoundDrawables(null, null, null, tabIndicator);
		// The create button belongs to the created tab, and tab 0 is shown first.
		createButton.setVisibility(View.GONE);

		// The created list is loaded once at start. The callback receives the created page, which
		// is where it places the list.
		new TopicListLoadCallback(this, this, R.string.loading, tabLabels.get(1), createdPage,
				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.MATCH_PARENT)).execute(createdListUrl());
	}

	/** A tab page holding its empty label, hidden until its list says it is empty. */
	private RelativeLayout createPage(int emptyTextId) {
		RelativeLayout page = new RelativeLayout(this);
		TextView emptyLabel = new TextView(this);
		emptyLabel.setText(emptyTextId);
		emptyLabel.setVisibility(View.GONE);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		page.addView(emptyLabel, params);
		tabLabels.add(emptyLabel);
		pages.add(page);
		return page;
	}

	/** The first page of the created topics. */
	final String createdListUrl() {
		// Always page 1, so every reload starts over from the top.
		return "http://video-v3.api.example/api/specialTopic/myCreateList/?deviceType=" + EnvData.DEVICE_TYPE
				+ "&pageIndex=1&sort=" + sortOrder;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Subscriptions may have changed on the topic screens.
		subscribedAdapter.notifyDataSetChanged();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		// Only the create button is registered with this listener, so there is no id check.
		startActivityForResult(new Intent(this, CreateTopicActivity.class), EDIT_TOPIC);
	}

	/** A saved topic (new or edited) reloads the created list from its first page. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 200 is these screens' own result code, not RESULT_OK.
		if (requestCode == EDIT_TOPIC && resultCode == 200) {
			// Pull-up is turned back on because the reload starts again from page 1.
			pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
			new TopicRefreshCallback(this, this, R.string.loading).execute(createdListUrl());
		}
	}

	class TopicPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Pages live on in the pages list; destroyItem only detaches them from the pager.
			container.addView(pages.get(position));
			return pages.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	/** A swipe moves the tab mark as a tap on the tab does. */
	class TopicPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
		@Override
		public void onPageSelected(int position) {
			// Only a change of page replays the tab tap that moves the mark.
			if (position != currentTab) {
				tabLayout.getChildAt(position).performClick();
			}
			// The subscribed list shares the manager's list, which the created tab may change.
			subscribedAdapter.notifyDataSetChanged();
		}
	}
}
