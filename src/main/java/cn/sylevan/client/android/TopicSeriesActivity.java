/*
 * Shows the videos of one special topic in a grid, under a title bar for the sliding menu, sharing
 * and subscribing. onCreate rebuilds a JsSpecialTopic from intent extras and sets the heart icon
 * from the subscription store. It then requests the topic info by id and installs the grid item
 * listener. TitleBarClickListener dispatches on the clicked button's id. Its subscribe case
 * toggles the subscription for the current account and passes the store a runnable built with the
 * listener.
 */
package cn.sylevan.client.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.imotion.imove_control_android.R;
import cn.sylevan.client.android.adapter.VideoGridAdapter;
import cn.sylevan.client.android.domain.EnvData;
import cn.sylevan.client.android.domain.ImChannelVideo;
import cn.sylevan.client.android.domain.JsSpecialTopic;
import cn.sylevan.client.android.sync.Services;
import cn.sylevan.client.android.sync.SpecialTopicManager;
import cn.sylevan.client.android.util.AccountHelper;
import cn.sylevan.client.android.util.JsonMapper;

import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class TopicSeriesActivity extends SlidingMenuActivity {
	List<ImChannelVideo> videos;
	VideoGridAdapter seriesAdapter;
	GridView seriesGrid;
	TextView emptyLabel;
	JsSpecialTopic topic;
	JsonMapper jsonParser = new JsonMapper();
	private ImageButton menuButton;
	private ImageButton shareButton;
	ImageButton favoriteButton;
	private SpecialTopicManager favoriteService;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topicseries);
		// The subscription manager for topics is the special-topic store from Services.
		this.favoriteService = Services.getSpecialTopicStore(this);

		topic = new JsSpecialTopic();
		Intent intent = getIntent();
		// showCollect defaults to true, so the favourite button shows unless the caller passes
		// false. A missing topicInfoId becomes -1, and that -1 is still sent in the info request.
		boolean showFavorite = intent.getBooleanExtra("showCollect", true);
		int topicInfoId = intent.getIntExtra("topicInfoId", -1);
		String topicInfoName = intent.getStringExtra("topicInfoName");
		String imageUrl = intent.getStringExtra("imageUrl");

		topic.setId(topicInfoId);
		topic.setName(topicInfoName);
		topic.setImageUrl(imageUrl);
		
		seriesGrid = (GridView) findViewById(R.id.griTopicSeries);
		emptyLabel = (TextView) findViewById(R.id.lblTopicSeriesEmpty);

		TextView title = (TextView) findViewById(R.id.lblTopicSeriesTitleName);
		title.setText(topicInfoName);
		menuButton = (ImageButton) findViewById(R.id.btnTopicSeriesTitleMenu);
		shareButton = (ImageButton) findViewById(R.id.btnTopicSeriesTitleShare);
		menuButton.setOnClickListener(new TitleBarClickListener());
		shareButton.setOnClickListener(new TitleBarClickListener());
		favoriteButton = (ImageButton) findViewById(R.id.btnTopicSeriesTitleFavorit);
		if (showFavorite) {
			favoriteButton.setVisibility(View.VISIBLE);
		} else {
			favoriteButton.setVisibility(View.GONE);
		}
		
		// Runs before the info request, so it relies only on the id, name and image URL taken from
		// the intent.
		updateFavoriteState();
		

		new TopicSeriesTask(this, this).execute("http://video-v3.service.example/api/specialTopic/info/?id=" + topicInfoId);

		seriesGrid.setOnItemClickListener(new TopicSeriesItemClickListener(this));

		
	}
	
	private void updateFavoriteState()
	{
		// The account is passed to the store exactly as returned, including null.
		String account = AccountHelper.getAccountNum(this);
		if(this.favoriteService.isSubscribed(topic,account))
		{			
			favoriteButton.setBackgroundResource(R.drawable.ic_heart_on);
		}		
		else
		{			
			favoriteButton.setBackgroundResource(R.drawable.ic_heart_off);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Dispatches on the view id, so a single class can serve every title button it is attached to.
	 */
	class TitleBarClickListener implements View.OnClickListener {
		final TopicSeriesActivity outer = TopicSeriesActivity.this;

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnTopicSeriesTitleMenu: {
				getSlidingMenu().toggle();
				break;
			}
			case R.id.btnTopicSeriesTitleShare: {
				// The share link carries the topic id, and the text wraps the topic name in #
				// marks and ends with that link.
				String shareUrl = "http://v.service.example/webmenu/_shareSubject.do?sid="
						+ topic.getId();
				String shareContent = "一个很不错 的专题 #" + topic.getName() + "# ，"
						+ "如果你恰好路过 又想找些好看的片子，"
						+ "不妨放慢脚步，停留片刻。" + shareUrl;
				// Comes from the imageUrl intent extra, so it is null when the caller did not
				// supply one.
				String shareImageUrl = topic.getImageUrl();
				EnvData.setSharePopur(v, TopicSeriesActivity.this, false, null, getResources().getString(R.string.share_name), "short.example/pal", shareContent, shareImageUrl, shareUrl);
				break;
			}
			case R.id.btnTopicSeriesTitleFavorit: {
				
				String account = AccountHelper
						.getAccountNum(TopicSeriesActivity.this);
				// Without an account, a login toast appears. Otherwise the current subscription
				// state chooses unsubscribe or subscribe.
				if (account == null) {
					Toast.makeText(TopicSeriesActivity.this,
							R.string.login_to_use, Toast.LENGTH_SHORT).show();
				} else if (favoriteService.isSubscribed(topic, account)) {
										
					favoriteService.unsubscribe(TopicSeriesActivity.this, topic, account, new UnsubscribeRunnable(this));
				} else {
					
					favoriteService.subscribe(TopicSeriesActivity.this, topic, account,new SubscribeRunnable(this));
				}
				break;
			}
			}
		}

	}


}
