/*
 * Shows one video's detail screen and drives what the user can do with it. onCreate reads the
 * video id, builds the views and starts the detail request. Callback classes answer each request
 * by calling the package-private methods here, which share state: the chosen source (webFirmId),
 * the loaded episodes, the selected episode (currentSeries, seriesNumber, currentUrl) and the
 * history entry (localPlay). updateEpisodeInfo builds the page buttons and selects an episode.
 * Playing on the TV, playing on the phone and downloading then start from currentUrl and
 * seriesNumber. While currentUrl is null, both play buttons only show the no-resource reminder.
 */
package cn.sylevan.client.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.imotion.imove_control_android.R;
import cn.sylevan.client.android.adapter.VideoGridAdapter;
import cn.sylevan.client.android.domain.EnvData;
import cn.sylevan.client.android.domain.ImCategory;
import cn.sylevan.client.android.domain.ImChannelVideo;
import cn.sylevan.client.android.domain.ImLocalPlay;
import cn.sylevan.client.android.domain.ImSeries;
import cn.sylevan.client.android.domain.ImVideoDetail;
import cn.sylevan.client.android.domain.ImWebFirm;
import cn.sylevan.client.android.domain.JsSeries;
import cn.sylevan.client.android.model.UserInfo;
import cn.sylevan.client.android.player.VideoPart;
import cn.sylevan.client.android.sync.Services;
import cn.sylevan.client.android.util.AccountHelper;
import cn.sylevan.client.android.util.DisplayUtil;
import cn.sylevan.client.android.util.FormatUtils;
import cn.sylevan.client.android.util.JsonMapper;
import cn.sylevan.client.android.widget.TitleView;
import cn.sylevan.dongle.DongleController;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频详情页：信息、来源、剧集、收藏、电视播放、手机播放、下载和相关推荐。
 * Opened with the int extra "videosId" and, from some lists, "hasData".
 */
public class ContentActivity extends SlidingMenuActivity implements View.OnClickListener {

	/** 相关推荐在本页只显示一行 */
	private static final int RECOMMEND_COUNT = 3;

	TextView titleView;
	TextView scoreText;
	TextView yearText;
	TextView typeText;
	TextView actorText;
	TextView descText;
	ImageView bigImage;
	private ImageButton favoriteButton;

	ImageView webFilmImage;
	TextView webFilmName;
	TextView webFilmCount;
	ImageView webFilmIcon;
	HorizontalScrollView webFirmScroll;
	LinearLayout webFirmLayout;
	LinearLayout contentWebFilmLayout;
	LinearLayout contentPointLayout;

	Button playButton;
	Button playLocalButton;
	private Button downloadButton;
	TextView resumePlayLabel;
	LinearLayout seriesLayout;
	LinearLayout episodeTabLayout;
	LinearLayout breakEpisodesLayout;

	GridView recommendGrid;
	private TextView recommendMoreLabel;
	VideoGridAdapter recommendAdapter;
	/**
	 * Backs recommendAdapter and is cleared and refilled in place, so the adapter keeps seeing the
	 * same list object.
	 */
	List<ImChannelVideo> recommendVideos = new ArrayList<ImChannelVideo>();

	int videoId;
	ImVideoDetail videoDetail;
	int categoryId;
	/** 每行集数按钮数，0 表示电影 */
	int columnCount;
	/**
	 * The fallback that getCategoryLineSeriesNum returns when the video's category is not in the
	 * menu list.
	 */
	final int movieColumnCount = 0;
	boolean hasData;

	List<ImWebFirm> webFirms = new ArrayList<ImWebFirm>();
	/**
	 * Sent with every series request and handed to the phone player, so it decides which source's
	 * episodes are listed and played.
	 */
	int webFirmId;
	int pendingWebFirmId;
	String videoTitle;

	JsSeries jsSeries;
	/**
	 * All episodes of the current source in server order; playingIndex and page math index into
	 * it.
	 */
	List<ImSeries> seriesList = new ArrayList<ImSeries>();
	List<ImSeries> visibleSeries = new ArrayList<ImSeries>();
	/**
	 * Handed to the phone player with titleList and seriesNumberList; startPlayer looks up
	 * currentUrl's position in urlList.
	 */
	ArrayList<String> urlList = new ArrayList<String>();
	ArrayList<String> titleList = new ArrayList<String>();
	ArrayList<Integer> seriesNumberList = new ArrayList<Integer>();
	/** 当前选中集的 indexNum */
	int seriesNumber;
	ImSeries currentSeries;
	String currentUrl;
	/** 上次播放的集在 seriesList 中的位置 */
	int playingIndex;
	/** 上次播放的集所在的页 */
	int currentPage;
	/**
	 * Episodes per page of buttons; the download button also uses it to work out which server page
	 * holds an episode number.
	 */
	int pageSize = 20;
	int pageCount;
	/** 正在显示的页（从 1 起），0 表示尚未选过 */
	int sourceIndex;

	/**
	 * History entry for this video, or null; getResumePosition uses it only when its indexNum
	 * equals the selected seriesNumber.
	 */
	ImLocalPlay localPlay;
	List<ImLocalPlay> localPlays = new ArrayList<ImLocalPlay>();

	String downloadRemindTexts;
	String playRemindTexts;
	/** 发给电视棒的命令的超时 */
	int commandTimeoutMs = 5000;
	/** 等待设备连接时记下的电视播放位置（毫秒） */
	int playPosition;

	JsonMapper jsonParser = new JsonMapper();
	DongleController dongleController = new DongleController();
	/**
	 * Receives message 0 right after playOnTv shows the first child of contentPointLayout.
	 */
	private Handler fadeHandler = new ContentFadeHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_content);

		Intent intent = getIntent();
		// -1 when the extra is missing; the detail request is still sent with that id.
		videoId = intent.getIntExtra("videosId", -1);
		hasData = intent.getBooleanExtra("hasData", true);
		downloadRemindTexts = getResources().getString(R.string.content_download_remind);
		playRemindTexts = getResources().getString(R.string.content_play_remind);

		// Assigns the view fields that refreshFavorite, updateEpisodeInfo and the other methods
		// dereference, so it must run before any request is started.
		initViews();
		loadVideoDetail();
	}

	private void initViews() {
		TitleView title = (TitleView) findViewById(R.id.layoutContentTitle);
		title.configure(this, true, getResources().getString(R.string.content_title), new int[] { 0, 1 });

		titleView = (TextView) findViewById(R.id.lblContentTitle);
		scoreText = (TextView) findViewById(R.id.lblContentScore);
		yearText = (TextView) findViewById(R.id.lblContentYear);
		typeText = (TextView) findViewById(R.id.lblContentType);
		actorText = (TextView) findViewById(R.id.lblContentActor);
		descText = (TextView) findViewById(R.id.lblContentDesc);
		bigImage = (ImageView) findViewById(R.id.imgContentBig);
		favoriteButton = (ImageButton) findViewById(R.id.btnContentFavorite);

		webFilmImage = (ImageView) findViewById(R.id.imgContentWebFilm);
		webFilmName = (TextView) findViewById(R.id.lblContentWebFilmName);
		webFilmCount = (TextView) findViewById(R.id.lblContentWebFilmCount);
		webFilmIcon = (ImageView) findViewById(R.id.imgContentWebFilmIcon);
		webFirmScroll = (HorizontalScrollView) findViewById(R.id.scrContentWebFirm);
		webFirmLayout = (LinearLayout) findViewById(R.id.layoutContentWebFirm);
		contentWebFilmLayout = (LinearLayout) findViewById(R.id.layoutContentWebFilm);
		contentPointLayout = (LinearLayout) findViewById(R.id.layoutContentPoint);

		playButton = (Button) findViewById(R.id.btnContentPlay);
		playLocalButton = (Button) findViewById(R.id.btnContentPlayLocal);
		downloadButton = (Button) findViewById(R.id.btnContentDownload);
		resumePlayLabel = (TextView) findViewById(R.id.lblContentResume);
		seriesLayout = (LinearLayout) findViewById(R.id.layoutContentSeries);
		episodeTabLayout = (LinearLayout) findViewById(R.id.layoutContentEpisodeTab);
		breakEpisodesLayout = (LinearLayout) findViewById(R.id.layoutContentBreakEpisodes);

		recommendGrid = (GridView) findViewById(R.id.griContentRecommend);
		recommendMoreLabel = (TextView) findViewById(R.id.lblContentRecommendMore);

		favoriteButton.setOnClickListener(new FavoriteClickListener(this));
		playButton.setOnClickListener(this);
		playLocalButton.setOnClickListener(this);
		downloadButton.setOnClickListener(this);
		recommendMoreLabel.setOnClickListener(this);
		recommendGrid.setOnItemClickListener(new VideoItemClickListener(this));
	}

	private void loadVideoDetail() {
		new VideoDetailCallback(this, this, R.string.loading)
				.execute("http://video-v3.example/api/video/detail/?videoId=" + videoId);
	}

	// 播放记录决定"上次看到"，之后再取剧集
	void loadPlayHistory() {
		// History is keyed by the phone's device id from getPhoneId, not by the signed-in account.
		new LocalPlayHistoryResponseHandler(this, this)
				.execute("http://video-api.example/api/log/play/list/?phoneId=" + getPhoneId());
	}

	// 取当前来源的全部剧集：从第一页起，SeriesResponseHandler 接着取后面的页
	void loadAllSeries() {
		loadSeriesPage(1);
	}

	void loadSeriesPage(int pageIndex) {
		// Each page is a separate request; the URL is rebuilt on every call.
		new SeriesResponseHandler(this, this, R.string.loading).execute(getSeriesUrl(pageIndex));
	}

	private String getSeriesUrl(int pageIndex) {
		// Reads webFirmId at call time, so setting a new source before calling loadAllSeries lists
		// that source's episodes.
		return "http://media.example/api/video/series/list/?videoId=" + videoId
				+ "&pageIndex=" + pageIndex + "&deviceType=" + EnvData.DEVICE_TYPE
				+ "&webFirmId=" + webFirmId;
	}

	/**
	 * 收藏按钮跟随当前账号的收藏状态
	 */
	void refreshFavorite() {
		// Favorites are looked up per account number; while videoDetail is still null the icon
		// stays off.
		String account = AccountHelper.getAccountNum(this);
		if (videoDetail != null
				&& Services.getFavoriteStore(this).isFavorite(videoDetail.getId(), account)) {
			favoriteButton.setBackgroundResource(R.drawable.ic_heart_on);
		} else {
			favoriteButton.setBackgroundResource(R.drawable.ic_heart_off);
		}
	}

	/**
	 * 本视频所属分类每行的集数按钮数；分类里没有它时按电影处理
	 */
	int getCategoryLineSeriesNum() {
		// Linear search over the menu categories; the first one with a matching id wins.
		for (ImCategory category : EnvData.getCategoryMenuCategoryList(this)) {
			if (category.getId() == categoryId) {
				return category.getLineSeriesNum();
			}
		}
		return movieColumnCount;
	}

	void initRecommendAdapter(Context context) {
		// Cleared before the new adapter is attached, so the grid starts empty until
		// setRecommendVideos runs.
		recommendVideos.clear();
		recommendAdapter = new VideoGridAdapter(recommendVideos, context, 1);
		recommendGrid.setAdapter(recommendAdapter);
	}

	void showRecommend() {
		new ContentRecommendTask(this, this)
				.execute("http://video-v3.example/api/video/recommendvideo/?videoId=" + videoId);
	}

	// 推荐结果：本页显示一行，"更多"打开相关推荐页
	void setRecommendVideos(List<ImChannelVideo> videos) {
		recommendVideos.clear();
		// Copies at most RECOMMEND_COUNT entries: 7 results show the first 3, 2 results show both.
		for (int i = 0; i < videos.size() && i < RECOMMEND_COUNT; i++) {
			recommendVideos.add(videos.get(i));
		}
		recommendAdapter.notifyDataSetChanged();
		// The More label is hidden only when the server returned nothing; it still shows with
		// fewer than three results.
		recommendMoreLabel.setVisibility(videos.isEmpty() ? View.GONE : View.VISIBLE);
	}

	/**
	 * 剧集读完后：算页数，选中上次播放的集（没有则第一集），生成页码按钮并显示一页
	 */
	void updateEpisodeInfo() {
		// Ceiling division: 45 episodes with pageSize 20 give (45 + 19) / 20 = 3 pages.
		pageCount = (seriesList.size() + pageSize - 1) / pageSize;
		// Zero-based page of the last played episode: playingIndex 42 gives page 2.
		currentPage = playingIndex / pageSize;
		// playingIndex must be a valid position in seriesList; the episode there becomes current
		// and its indexNum and URL feed play and download.
		currentSeries = seriesList.get(playingIndex);
		seriesNumber = currentSeries.getIndexNum();
		currentUrl = currentSeries.getUrl();
		playButton.setEnabled(true);
		playLocalButton.setEnabled(true);

		breakEpisodesLayout.removeAllViews();
		int padding = DisplayUtil.dipToPx(this, 8f);
		for (int i = 0; i < pageCount; i++) {
			// Index of the last episode on page i: with 45 episodes, page 2 gives min(45, 60) - 1
			// = 44, so its label runs from the indexNum at 40 to the indexNum at 44.
			int last = Math.min(seriesList.size(), (i + 1) * pageSize) - 1;
			TextView pageButton = new TextView(this);
			pageButton.setText(seriesList.get(i * pageSize).getIndexNum() + "-"
					+ seriesList.get(last).getIndexNum());
			pageButton.setTextColor(Color.BLACK);
			pageButton.setPadding(padding, padding, padding, padding);
			// Each page button carries its zero-based page index.
			pageButton.setOnClickListener(new PageButtonClickListener(this, i));
			breakEpisodesLayout.addView(pageButton);
		}
		// 换过来源或翻过页时显示那一页，否则显示上次播放的集所在的页
		int page = sourceIndex > 0 ? Math.min(sourceIndex, pageCount) - 1 : currentPage;
		// The page is shown by clicking its button programmatically, so the page button's own
		// listener does the rendering.
		breakEpisodesLayout.getChildAt(page).performClick();
	}

	/**
	 * 按 visibleSeries 生成一页集数按钮，每行 columnCount 个；不满一行用空按钮占位
	 */
	void renderSeriesButtons(int page) {
		// Rows are rebuilt from scratch on every call.
		episodeTabLayout.removeAllViews();
		// Ceiling division: 20 episodes with columnCount 6 give 4 rows, the last holding 2
		// episodes and 4 blanks.
		int rowCount = (visibleSeries.size() + columnCount - 1) / columnCount;
		int height = DisplayUtil.dipToPx(this, 36f);
		int margin = DisplayUtil.dipToPx(this, 3f);
		// The last-played highlight is drawn only while the resume label has text.
		boolean hasResume = resumePlayLabel.getText().length() != 0;
		for (int row = 0; row < rowCount; row++) {
			LinearLayout rowLayout = new LinearLayout(this);
			rowLayout.setOrientation(LinearLayout.HORIZONTAL);
			for (int column = 0; column < columnCount; column++) {
				int index = row * columnCount + column;
				TextView button = new TextView(this);
				button.setGravity(Gravity.CENTER);
				// Zero width with weight 1 splits each row evenly among columnCount cells, so
				// blank cells keep the last row's columns aligned.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, height, 1f);
				params.setMargins(margin, margin, margin, margin);
				if (index < visibleSeries.size()) {
					ImSeries series = visibleSeries.get(index);
					button.setText(String.valueOf(series.getIndexNum()));
					button.setTextColor(Color.BLACK);
					// Compared by identity, so only the selected ImSeries object is drawn as
					// selected.
					if (series == currentSeries) {
						button.setBackgroundResource(R.drawable.btn_02_selected);
						button.setTextColor(Color.WHITE);
					} else if (hasResume && page == currentPage
							&& page * pageSize + index == playingIndex) {
						// page * pageSize + index turns the cell back into a position in
						// seriesList (page 2, cell 2 gives 42), so blue marks the last played
						// episode only on its own page.
						button.setBackgroundResource(R.drawable.btn_02_bule_normal);
					} else {
						button.setBackgroundResource(R.drawable.btn_02_normal);
					}
					// The listener gets the grid position as well as the episode it stands for.
					button.setOnClickListener(new SeriesButtonClickListener(this, rowCount, page, row, column, series));
				} else {
					// Filler cells get no listener.
					button.setText("");
				}
				rowLayout.addView(button, params);
			}
			episodeTabLayout.addView(rowLayout);
		}
	}

	/**
	 * seconds: 秒数，如 3723 显示为 01:02:03
	 */
	String formatDuration(int seconds) {
		// Multiplied as a long before conversion to milliseconds.
		return FormatUtils.formatDuration(seconds * 1000L);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnContentPlay:
			// Starts at the resume position when the selected episode is the one in the history,
			// otherwise at 0.
			playOnTv(getResumePosition());
			break;
		case R.id.btnContentPlayLocal:
			// A null currentUrl means no episode with an address has been selected yet.
			if (currentUrl == null) {
				showRemind(this, playRemindTexts, R.drawable.ic_noresource);
			} else {
				new PlayLocalTask(this).execute(currentUrl);
			}
			break;
		// The download page is worked out from the episode number: seriesNumber 41 with pageSize
		// 20 gives (40 / 20) + 1 = page 3, and 40 gives page 2; this holds when indexNum counts
		// from 1 without gaps.
		case R.id.btnContentDownload:
			// 下载前按集数重新读一次该集所在的页，取它最新的地址
			new ContentSeriesTask(this, this, R.string.loading)
					.execute(getSeriesUrl((seriesNumber - 1) / pageSize + 1));
			break;
		case R.id.lblContentRecommendMore:
			Intent intent = new Intent(this, RelatedRecommendActivity.class);
			intent.putExtra("videoId", videoId);
			// The choice comes back through resultCode 300, which onActivityResult tests instead
			// of the request code.
			startActivityForResult(intent, 300);
			break;
		default:
			break;
		}
	}

	// 上次播放的正是当前这一集时，从上次停下的地方接着播（毫秒）
	private int getResumePosition() {
		// stopTime is in seconds and is returned in milliseconds: 95 becomes 95000.
		if (localPlay != null && localPlay.getIndexNum() == seriesNumber) {
			return localPlay.getStopTime() * 1000;
		}
		return 0;
	}

	private String getPhoneId() {
		// Reads the device id from TelephonyManager, which on Android requires the phone-state
		// permission.
		return ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
	}

	/**
	 * 在电视上播放当前集；没有连接设备时先问是否去连接，连好后设备页带着 position 回来（400）
	 */
	void playOnTv(int position) {
		// Saved first, so a 400 result from the device screen can fall back to it when it carries
		// no position.
		playPosition = position;
		if (currentUrl == null) {
			showRemind(this, playRemindTexts, R.drawable.ic_noresource);
		} else if (UserInfo.getCurrent() == null) {
			new AlertDialog.Builder(this).setMessage(R.string.content_connect_prompt)
					.setCancelable(false)
					.setNegativeButton("取消", new ContentDismissListener(this))
					.setPositiveButton("确定", new ContentOpenSettingsListener(this)).show();
		} else {
			// The report runs on its own thread, and the indicator and play controls are shown
			// without waiting for it.
			new Thread(new PlayUrlReportTask(this, videoDetail.getTitle(), currentUrl, position,
					getPhoneId(), seriesNumber)).start();
			contentPointLayout.getChildAt(0).setVisibility(View.VISIBLE);
			fadeHandler.sendEmptyMessage(0);
			showPlayControl();
		}
	}

	/**
	 * 地址解析好后打开手机播放器
	 */
	void startPlayer(ArrayList<VideoPart> parts) {
		// parts must hold at least one entry, since its first URL is read twice below.
		Bundle bundle = new Bundle();
		bundle.putSerializable("result", parts);
		bundle.putString("localPlayPath", parts.get(0).getUrl());
		bundle.putString("title", videoDetail.getTitle());
		bundle.putSerializable("urlList", urlList);
		bundle.putSerializable("titleList", titleList);
		bundle.putSerializable("seriesNumberList", seriesNumberList);
		bundle.putInt("number", 0);
		bundle.putInt("seriesNumber", seriesNumber);
		bundle.putInt("webFirmId", webFirmId);
		// indexOf gives -1 when currentUrl is not in urlList; max turns that into 0, the first
		// entry.
		bundle.putInt("numberInUrlList", Math.max(0, urlList.indexOf(currentUrl)));
		bundle.putSerializable("videoInfo", videoDetail);
		// 播放器按秒续播
		bundle.putInt("mLastPos", getResumePosition() / 1000);
		Intent intent = new Intent(this, VideoViewPlayingActivity.class);
		intent.putExtra("bundle", bundle);
		// 硬解码只用于 mp4，flv 走软解码
		intent.putExtra("isHW", !parts.get(0).getUrl().contains(".flv"));
		startActivityForResult(intent, 200);
	}

	void startDownload(String url) {
		new DownloadVideoTask(this).execute(url);
	}

	void showRemindDialog(String text, int imageResId) {
		showRemind(this, text, imageResId);
	}

	/**
	 * 显示带图片的提示框（不能下载、没有资源等）
	 */
	static void showRemind(ContentActivity activity, String text, int imageResId) {
		// Inflated without a parent because the dialog hosts the view.
		View view = LayoutInflater.from(activity).inflate(R.layout.dialog_content_download, null);
		((TextView) view.findViewById(R.id.lblDownLoadRemind)).setText(text);
		((ImageView) view.findViewById(R.id.imvDownLoadRemind)).setImageResource(imageResId);
		AlertDialog dialog = new AlertDialog.Builder(activity).setView(view).create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Branches on resultCode rather than requestCode: 200 is cast from the phone player, 400
		// is a connected device, 500 means play history changed and 300 is a recommended video
		// picked.
		if (resultCode == 200) {
			// 手机播放器里点了投到电视：播它正在放的那一集，从它停下的位置
			currentUrl = data.getStringExtra("playSeriesUrl");
			// Keeps the current episode number when the player sends none.
			seriesNumber = data.getIntExtra("playSeriesNum", seriesNumber);
			playOnTv(data.getIntExtra("position", 0));
		} else if (resultCode == 400) {
			// Without a position in the result, the one saved before the connect prompt is used.
			playOnTv(data.getIntExtra("position", playPosition));
		} else if (resultCode == 500) {
			// 播放器已记下播放位置，刷新"上次看到"
			loadPlayHistory();
		} else if (resultCode == 300) {
			// Opens a new instance of this screen for the picked video; this one stays on the back
			// stack.
			Intent intent = new Intent(this, ContentActivity.class);
			// Falls back to the current video id when the result carries none.
			intent.putExtra("videosId", data.getIntExtra("videoId", videoId));
			startActivity(intent);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Analytics session start, paired with the call in onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
