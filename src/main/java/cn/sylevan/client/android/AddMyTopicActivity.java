/*
 * Searches videos by keyword and lets the user mark them for a topic. The selected list arrives as
 * "videos" in the "bundle" extra; VideoAdapter shows it as add or added marks, and finish returns
 * it under "bundleBack" with result code 200. A search button click trims and URL-encodes the
 * text, hides the keyboard and runs a SearchTask on page 1; that task receives this activity, and
 * setVideos replaces the result list. Pull-to-refresh starts disabled.
 */
package cn.sylevan.client.android;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.imotion.imove_control_android.R;
import cn.sylevan.client.android.domain.EnvData;
import cn.sylevan.client.android.domain.ImChannelVideo;
import cn.sylevan.client.android.domain.JsVideos;
import cn.sylevan.client.android.util.JsonMapper;
import cn.sylevan.client.android.util.VideoImageLoader;
import cn.sylevan.client.android.widget.TitleView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class AddMyTopicActivity extends SlidingMenuActivity implements View.OnClickListener {
	EditText searchInput;
	private ImageButton searchButton;
	ImageButton clearButton;
	PullToRefreshListView resultList;

	TextView emptyView;

	/**
	 * Sent as the categoryId query parameter of every search.
	 */
	int categoryId;
	/**
	 * URI-encoded search text, set on each search button click; for example "a b" becomes "a%20b"
	 * before it goes into the URL.
	 */
	String encodedKey;
	
	JsVideos searchRequest;
	List<ImChannelVideo> videos = new ArrayList<ImChannelVideo>();
	VideoAdapter adapter;
	/**
	 * Page number sent with a search; startSearch resets it to 1, so each new keyword starts from
	 * the first page.
	 */
	int pageIndex = 1;
	JsonMapper jsonParser = new JsonMapper();
	Handler handler = new AddMyTopicHandler(this);
	/**
	 * Selection shared with every row of VideoAdapter and returned by finish; it must be non-null
	 * before any row is bound.
	 */
	List<ImChannelVideo> selectedVideos;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_mytopic);
		initViews();
	}

	public void initViews() {
		Intent intent = getIntent();
		Bundle bundle = intent.getBundleExtra("bundle");
		// Unchecked cast; precondition: the launching intent carries a "bundle" extra holding a
		// List of ImChannelVideo under "videos".
		selectedVideos = (List<ImChannelVideo>) bundle.getSerializable("videos");
		TitleView titleView = (TitleView) findViewById(R.id.layoutAddMyTopicTitle);
		titleView.configure(this, true, getResources().getString(R.string.mytopic_add_topic), null);

		resultList = (PullToRefreshListView) findViewById(R.id.lstMyTopicSearchResult);
		emptyView = (TextView) findViewById(R.id.lblMyTopicSearchEmpty);
		// With the mode disabled, the refresh listener set below fires only if the mode is changed
		// later.
		resultList.setMode(PullToRefreshBase.Mode.DISABLED);
		searchInput = (EditText) findViewById(R.id.txtMyTopicSearchFilm);
		searchButton = (ImageButton) findViewById(R.id.btnMyTopicSearch);
		searchButton.setOnClickListener(this);
		clearButton = (ImageButton) findViewById(R.id.btnMyTopicSearchClear);
		clearButton.setOnClickListener(this);
		searchInput.addTextChangedListener(new SearchTextWatcher(this));
		resultList.setOnItemClickListener(new TopicSearchResultClickListener(this));
		resultList.setOnRefreshListener(new AddTopicRefreshListener(this));
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this); // 友盟页面统计
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this); // 友盟页面统计
	}
	
	/**
	 * Builds the search URL from categoryId, device type, page index and the encoded key, then
	 * runs it through a SearchTask that shows the loading string.
	 */
	private void startSearch() {
		pageIndex = 1;
		String apiUrl = "http://video-v3.media-host.example/api/video/search/?categoryId=" + categoryId
				+ "&deviceType=" + EnvData.DEVICE_TYPE + "&pageIndex=" + pageIndex + "&searchKey="
				+ encodedKey;
		SearchTask searchTask = new SearchTask(this, this, R.string.loading);
		searchTask.execute(apiUrl);
	}
	public void setVideos(List<ImChannelVideo> videos) {
		this.videos = videos;
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnMyTopicSearch: {
			String searchKey = searchInput.getText().toString().trim();
			// After trimming, input of only spaces counts as empty: a toast is shown and no
			// request is made.
			if (!"".equals(searchKey)) {
				encodedKey = Uri.encode(searchKey);
				InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// The keyboard is hidden before the request starts so it does not cover the
				// results.
				inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
				startSearch();
			} else {
				Toast.makeText(getApplicationContext(), R.string.into_searchkey, Toast.LENGTH_SHORT)
						.show();
			}
			break;
		}
		case R.id.btnMyTopicSearchClear:
			// Clearing the text changes the input, so the text watcher registered in initViews is
			// notified too.
			searchInput.setText("");
			break;
		}
	}
	 /**
	  * Returns selectedVideos as it stands after any marks were toggled; unlike the category
	  * screen, nothing is written to a repository here.
	  */
	 public void finish() {
		Intent intent= getIntent();
		Bundle bundle =new Bundle();
		bundle.putSerializable("videos", (Serializable)selectedVideos);
		intent.putExtra("bundleBack", bundle);
		setResult(200, intent);
	    super.finish();
	  }
	 /**
	  * Binds search results; the add or added mark is recomputed from selectedVideos on each bind
	  * rather than stored per row.
	  */
	 public class VideoAdapter extends BaseAdapter{
			final AddMyTopicActivity activity = AddMyTopicActivity.this;
			private List<ImChannelVideo> videos;
			private Context context;
			private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			
			public VideoAdapter(List<ImChannelVideo> videos, Context context) {
				this.videos = videos;
				this.context = context;
			}

			@Override
			public int getCount() {
				return videos.size();
			}

			@Override
			public Object getItem(int position) {
				return videos.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}
			
			/**
			 * Null or empty text yields the placeholder string, so a missing creation time still
			 * shows a value after the "发布：" prefix.
			 */
			public String textOrPlaceholder(String text) {
				if (text == null || text.length() == 0) {
					return "没有数据";
				}
				return text;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				final ImChannelVideo video = videos.get(position);
				final int videoId = video.getId();
				VideoViewHolder holder;
				// A recycled row already carries its holder as the tag, so lookups run only for
				// newly inflated rows.
				if(convertView != null){
					holder = (VideoViewHolder)convertView.getTag();
				}else{
					convertView = View.inflate(context, R.layout.item_list_create_topic, null);
					holder = new VideoViewHolder();
			        holder.titleView = (TextView)convertView.findViewById(R.id.lblMyTopicListTitle);
			        holder.remarkView = (TextView)convertView.findViewById(R.id.lblMyTopicListRemark);
			        holder.imageView = (ImageView)convertView.findViewById(R.id.imgMyTopicList);
			        holder.playCountView = (TextView)convertView.findViewById(R.id.lblMyTopicListPlayCount);
			        holder.createTimeView = (TextView)convertView.findViewById(R.id.lblMyTopicListCreateTime);
			        holder.checkView = (ImageView)convertView.findViewById(R.id.imvCheckListItemAddMyTopic);
			        convertView.setTag(holder);
				}
				
		        holder.titleView.setText(video.getTitle());
		        holder.playCountView.setText("点击：" + video.getPlayCount());
		        holder.createTimeView.setText("发布：" + textOrPlaceholder(video.getCreateTime()));
		        String imageUrl = video.getImageUrl();
				// A null or empty image URL skips loading and shows the failure drawable; unlike
				// the category list, the URL is used without a server prefix.
				if (imageUrl != null && imageUrl.length() > 0) {
					VideoImageLoader.getInstance().displayImage(context, imageUrl, holder.imageView);
				} else {
					holder.imageView.setImageResource(R.drawable.ic_default_fail);
				}
				// Reset to the add icon first, because a recycled row may still show another
				// video's added icon.
				holder.checkView.setImageResource(R.drawable.addcategory_add);
				// Linear scan comparing ids; the first match switches the row to the added icon.
				for (ImChannelVideo selected : selectedVideos) {
					if (selected.getId() == videoId) {
						holder.checkView.setImageResource(R.drawable.addcategory_added);
						break;
					}
				}
				// A new listener per bind captures this row's video, id and holder, so recycled
				// views act on the video they now show.
				holder.checkView.setOnClickListener(new TopicCheckClickListener(this, video, videoId, holder));
				
				return convertView;
			}
			
		}
	 
	 /**
	  * Static nested class, so a holder keeps no reference to the activity.
	  */
	 static class VideoViewHolder{
		 TextView titleView;
		 TextView remarkView;
		 ImageView imageView;
		 ImageView checkView;
		 TextView playCountView;
		 TextView createTimeView;
	 }
}
