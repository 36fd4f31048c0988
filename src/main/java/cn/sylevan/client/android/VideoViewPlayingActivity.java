/*
 * Plays a video stream or local file in a BVideoView and remembers how far the user got. onCreate
 * reads the play request from the intent's bundle, or from EnvData.bundle when playback was paused
 * by the lock screen, and builds playPath. onResume then posts message 0 to PlayHandler, which
 * runs on a background HandlerThread. PlayHandler waits on playLock until playerState is idle, may
 * wrap the address in a loopback proxy URL, and starts the view; the player callbacks reset the
 * state and post UI work to uiHandler. When a stream completes, playback moves to the next part in
 * videoParts, then to the next urlList entry through LoadPlaylistTask, and the activity finishes
 * after the last entry. Drags at the screen edges change volume and brightness, and saveProgress
 * records the combined position in the play log and in any download record.
 */
package cn.sylevan.client.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.Process;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.imotion.imove_control_android.R;
import cn.sylevan.client.android.domain.DownLoadVideos;
import cn.sylevan.client.android.domain.EnvData;
import cn.sylevan.client.android.domain.ImLocalPlay;
import cn.sylevan.client.android.domain.ImVideoDetail;
import cn.sylevan.client.android.model.UserInfo;
import cn.sylevan.client.android.player.VideoPart;
import cn.sylevan.client.android.sync.AppDatabase;
import cn.sylevan.client.android.sync.PlayLogManager;
import cn.sylevan.client.android.sync.Services;
import cn.sylevan.client.android.util.VideoVolumeSeekBar;

import com.baidu.cyberplayer.core.BVideoView;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 用于播放 VideoView 播放界面
 */
public class VideoViewPlayingActivity extends Activity implements View.OnClickListener, BVideoView.OnCompletionListener,
		BVideoView.OnErrorListener, BVideoView.OnInfoListener, BVideoView.OnPlayingBufferCacheListener,
		BVideoView.OnPreparedListener {
	private final String logTag = "VideoViewPlayingActivity";
	/**
	 * Passed together with secretKey to the static BVideoView.setAKSK in initViews, before the
	 * BVideoView instance is constructed.
	 */
	private String accessKey = "YOUR_ACCESS_KEY";
	private String secretKey = "YOUR_SECRET_KEY";
	/**
	 * Address of the current stream. onCreate sets it from the bundle's localPlayPath, PlayHandler
	 * codes 1 and -1 replace it with a part URL, and saveState stores it back.
	 */
	String playPath = null;
	/**
	 * 控制部分
	 */
	/** 播放按钮 */
	ImageButton playButton = null;
	/** 音量按钮 */
	ImageButton volumeButton = null;
	/** 分享按钮 */
	private ImageButton shareButton = null;
	/** 顶按钮 */
	private ImageButton praiseButton = null;
	/** 踩按钮 */
	private ImageButton belittleButton = null;
	/** 控制区布局 */
	RelativeLayout controlBar = null;
	/** 进度条 */
	SeekBar progressSeekBar = null;
	/** 音量进度条 */
	VideoVolumeSeekBar volumeSeekBar = null;
	/** 总时间进度 */
	TextView totalTimeLabel = null;
	/** 当前时间进度 */
	TextView currentTimeLabel = null;
	/** 标题区域布局 */
	RelativeLayout titleBar = null;
	/**
	 * Position to seek to on the next startPlayback. It comes from the bundle's mLastPos, is
	 * overridden by a download record's saved position, and is captured again in onPause;
	 * startPlayback resets it to 0 once used.
	 */
	private int lastPosition = 0;

	/**
	 * Static, so it is shared by every instance of the activity. onCreate clears it and onDestroy
	 * sets it, and while it is set onPrepared skips marking the player ready.
	 */
	private static boolean sPlaybackFlag;
	/**
	 * 播放状态
	 */
	private PlayerState playerState = PlayerState.PLAYER_IDLE;

	/**
	 * 用于展示的videoView
	 */
	BVideoView videoView = null;
	/**
	 * Monitor for the playerState hand-off. The event thread waits on it in startPlayback, and
	 * onError and onCompletion set PLAYER_IDLE and notify under it.
	 */
	private final Object playLock = new Object();

	/**
	 * 唤醒锁
	 */
	private PowerManager.WakeLock wakeLock = null;
	/**
	 * 是否开启硬解
	 */
	private boolean hardwareDecode = false;

	/**
	 * 播放事件发送相应的处理者
	 */
	private PlayHandler playHandler;
	private final int noPosition = -1;
	/**
	 * 用于发送播放消息的Thread
	 */
	private HandlerThread eventThread;

	/**
	 * 用于控制UI的消息
	 */
	private final int msgPlay = 1, msgStartPlayback = 0, msgError = 8, msgHideControls = 2, msgHideVolume = 4, msgShowLoading = 5,
			msgBufferingDone = 6, msgShowBufferPercent = 7;
	private final int decodeSoftMode = 3, defaultMode = 1;
	/**
	 * Set in onPause when a prepared stream is saved and stopped, and cleared in onResume. While
	 * it is set, onCompletion does not advance to another part or entry.
	 */
	private boolean pausedInBackground = false;
	/**
	 * Set by the next and previous buttons before switching entries. The next onCompletion sees
	 * it, skips its own auto-advance and clears it.
	 */
	boolean switchingPart;
	/**
	 * Milliseconds before msgHideControls is delivered, both after a tap and after the stream is
	 * prepared.
	 */
	private final long controlHideDelay = 5000;
	/**
	 * Milliseconds after a finger lifts before msgHideVolume is sent.
	 */
	private final long gestureIdleDelay = 500;

	/** 播放标题区分部分 */
	TextView titleNumberLabel;
	private TextView volumeLabel;
	TextView titleLabel;
	ProgressBar loadingProgress;
	TextView progressLabel;
	private RelativeLayout titleNumberLayout;
	LinearLayout volumeLayout;
	private ImageButton videoListButton;
	private ImageButton castButton;
	ImageButton nextButton;
	private ImageButton frontButton;
	private ImageButton playBackButton;
	private ImageView evaluateImage;
	private TextView evaluateCountLabel;
	private LinearLayout evaluateLayout;
	private RelativeLayout videoViewHolder;
	/**
	 * Latest percentage reported to onPlayingBufferCache.
	 */
	int bufferPercent;

	/**
	 * Set in onPrepared and cleared by the next and previous buttons, so a second press before the
	 * new entry is prepared is ignored.
	 */
	boolean playReady = false;

	/**
	 * onCreate limits it to zero fraction digits, so every volume and brightness percentage prints
	 * as a whole number.
	 */
	NumberFormat percentFormat = NumberFormat.getInstance();

	private AudioManager audioManager;

	/**
	 * Top index of STREAM_MUSIC. It is the scale for volume gestures and for the percentage shown
	 * by the volume button.
	 */
	private int maxVolume;

	private GestureDetector gestureDetector;

	/**
	 * Time of the last ACTION_DOWN. onTouchEvent uses it to tell a short tap from a longer press
	 * or drag.
	 */
	private long touchDownTime;

	/**
	 * Download record this playback came from. When present, it supplies the start position, and
	 * saveProgress writes the new position back to it.
	 */
	private DownLoadVideos downLoadVideos;
	long lastTapTime;
	/**
	 * Created while the activity is constructed, so it is bound to the main thread's looper. The
	 * event thread and the player callbacks post UI work through it.
	 */
	Handler uiHandler = new PlayerMessageHandler(this);
	/**
	 * Tracks whether the bars are shown; a tap flips it through setControlsVisible.
	 */
	boolean controlsVisible = true;
	ImageView operationImage;

	/**
	 * -1 means no gesture is under way. The first scroll event captures the current stream volume
	 * as the base, and ACTION_UP resets it so the next drag starts from the level then in effect.
	 */
	private int savedVolume = -1;
	/**
	 * Same scheme as savedVolume, but for window brightness, with -1 meaning no base captured yet.
	 */
	private float savedBrightness = -1;

	/**
	 * Derived from videoParts by updateHasParts. It gates the part list button and the part
	 * chooser dialog, and it decides how saveProgress computes the total.
	 */
	boolean hasMultipleParts;
	private AlertDialog errorDialog;
	private ImVideoDetail videoDetail;
	String title;
	int seriesNumber;
	private ArrayList<Integer> seriesNumberList;
	/**
	 * Segments of the current entry; partIndex points into this list.
	 */
	ArrayList<VideoPart> videoParts;
	private List<ImLocalPlay> playList;
	private Bundle extrasBundle;
	private int webFirmId;
	/**
	 * Index into videoParts of the part now playing.
	 */
	int partIndex;
	/**
	 * Index of the current entry, shared by urlList, titleList and seriesNumberList. An entry may
	 * itself be split into several videoParts.
	 */
	int urlListIndex;
	ArrayList<String> urlList;
	ArrayList<String> titleList;

	/**
	 * saveProgress uses this as the total only when hasMultipleParts is false.
	 */
	int totalDuration;

	/**
	 * Position within the current part. saveProgress adds it to the durations of the earlier
	 * parts.
	 */
	int partPosition;

	/**
	 * Runs on eventThread, so the blocking wait in startPlayback never stalls the UI thread. The
	 * message code picks the action: 0 starts playPath, 1 and -1 step partIndex forward or back
	 * before starting, and 8 shows the error dialog.
	 */
	class PlayHandler extends Handler {
		final VideoViewPlayingActivity activity = VideoViewPlayingActivity.this;

		public PlayHandler(Looper looper) {
			super(looper);
		}

		public void handleMessage(Message message) {
			switch (message.what) {
			default:
				return;
			case 0:
				startPlayback();
				return;
			case 1:// 等于1就是播放后一个
				// Callers keep the index in range. For example, onCompletion sends code 1 only
				// while partIndex + 1 is below videoParts.size().
				partIndex += 1;
				playPath = videoParts.get(partIndex).getUrl();
				startPlayback();
				return;
			case -1:// 等于-1就是播放前一个
				partIndex -= 1;
				playPath = videoParts.get(partIndex).getUrl();
				startPlayback();
				return;
			case 8:// 播放失败，显示错误提示
				errorDialog.setCanceledOnTouchOutside(true);
				errorDialog.setCancelable(true);
				errorDialog.show();
				errorDialog.setOnDismissListener(new PlayerDismissListener(this));
				// The inflated layout replaces the dialog's content after the dialog has been
				// shown.
				View view = LayoutInflater.from(VideoViewPlayingActivity.this).inflate(R.layout.dialog_content_download, null);
				((TextView) view.findViewById(R.id.lblDownLoadRemind)).setText("视频没反应,貌似睡着了...");
				((ImageView) view.findViewById(R.id.imvDownLoadRemind)).setImageResource(R.drawable.ic_videoview_error);
				errorDialog.setContentView(view);
			}
		}

		/**
		 * Blocks until the previous stream is idle, then points videoView at the address and
		 * starts it. The state stays PLAYER_PREPARING until onPrepared runs.
		 */
		public void startPlayback() {
			// Nothing starts while the pause flag set in onCreate under the lock screen is still
			// on.
			if (EnvData.isPausePlay()) {
				return;
			}
			// PLAYER_PREPARING and PLAYER_PREPARED both count as busy. Only onError and
			// onCompletion put the state back to PLAYER_IDLE, under playLock, so no notify is lost.
			synchronized (playLock) {
				if (playerState != PlayerState.PLAYER_IDLE) {
					try {
						playLock.wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
			String url = "";
			if (urlList != null) {
				url = urlList.get(urlListIndex);
			}
			// When urlList is null, url stays "" and only the playPath test can send it through
			// the proxy. playPath must be non-null here. A tudou source is proxied only when it is
			// not already an .m3u8 path. playPath itself stays the stream's own address.
			String path = playPath;
			if (url.contains("wasu.cn") || playPath.contains("cache.m.iqiyi")) {
				path = buildProxyUrl(url, playPath);
			} else if (url.contains("tudou.com")) {
				if (!playPath.contains(".m3u8")) {
					path = buildProxyUrl(url, playPath);
				}
			}
			videoView.setVideoPath(path);
			// Seeking happens only for a value above zero, then the value is cleared so the next
			// part starts from the beginning.
			if (lastPosition > 0) {
				videoView.seekTo(lastPosition);
				lastPosition = 0;
			}
			videoView.showCacheInfo(false);
			videoView.start();
			// The loading indicator goes up now; onPrepared or onError later post msgBufferingDone
			// to take it down.
			uiHandler.sendEmptyMessage(msgShowLoading);
			playerState = PlayerState.PLAYER_PREPARING;
		}
	}

	/**
	 * Wraps a stream in the loopback proxy with both values percent-encoded by Uri.encode.
	 * currentIndex is always 0. For example, url "a b" and originalUrl "x" give
	 * ...proxy?url=a%20b&originalUrl=x&currentIndex=0.
	 */
	private String buildProxyUrl(String originalUrl, String url) {
		// startPlayback passes the list entry first and the stream second. Here originalUrl
		// therefore carries the urlList entry and url carries playPath.
		StringBuffer buffer = new StringBuffer();
		int currentIndex = 0;
		buffer.append("http://127.0.0.1:10095/media/proxy").append("?url=").append(Uri.encode(url)).append("&originalUrl=")
				.append(Uri.encode(originalUrl)).append("&currentIndex=").append(currentIndex);
		return buffer.toString();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_controllerplaying);
		// FULL_WAKE_LOCK with ON_AFTER_RELEASE. onResume acquires it and onPause releases it, so
		// it is held only while the activity is in the foreground.
		PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE,
				"VideoViewPlayingActivity");
		Intent intent = getIntent();
		// The isHW extra becomes hardwareDecode, which initViews turns into the decode mode of the
		// view.
		hardwareDecode = intent.getBooleanExtra("isHW", false);
		// 通过锁屏验证
		KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
		// When the device is locked at creation, the pause flag is forced on. startPlayback then
		// stays idle, and the saved EnvData bundle is read instead of the intent.
		boolean locked = keyguardManager.inKeyguardRestrictedInputMode();
		if (locked) {
			EnvData.setPausePlay(true);
		}
		if (EnvData.isPausePlay()) {// 恢复暂停前保存的播放状态
			extrasBundle = EnvData.bundle;
			// localPlayCreateCount counts creations while paused. On the second one the pause flag
			// and the counter are both cleared, so later startPlayback calls go ahead: the first
			// create takes the count 0→1, the second 1→2 and resets it.
			EnvData.localPlayCreateCount++;
			if (EnvData.localPlayCreateCount == 2) {
				EnvData.setPausePlay(false);
				EnvData.localPlayCreateCount = 0;
			}
		} else {
			extrasBundle = intent.getBundleExtra("bundle");
		}
		// Every list key is optional. getInt returns 0 for a missing key, so an absent number or
		// numberInUrlList starts at the first part and the first entry.
		if (extrasBundle.containsKey("result")) {
			videoParts = (ArrayList<VideoPart>) extrasBundle.getSerializable("result");
		}
		if (extrasBundle.containsKey("urlList")) {
			urlList = (ArrayList<String>) extrasBundle.getSerializable("urlList");
		}
		if (extrasBundle.containsKey("titleList")) {
			titleList = (ArrayList<String>) extrasBundle.getSerializable("titleList");
		}
		if (extrasBundle.containsKey("seriesNumberList")) {
			seriesNumberList = (ArrayList<Integer>) extrasBundle.getSerializable("seriesNumberList");
		}
		if (extrasBundle.containsKey("playList")) {
			playList = (List<ImLocalPlay>) extrasBundle.getSerializable("playList");
		}
		partIndex = extrasBundle.getInt("number");
		seriesNumber = extrasBundle.getInt("seriesNumber");
		webFirmId = extrasBundle.getInt("webFirmId");
		urlListIndex = extrasBundle.getInt("numberInUrlList");
		videoDetail = (ImVideoDetail) extrasBundle.getSerializable("videoInfo");
		lastPosition = extrasBundle.getInt("mLastPos");
		downLoadVideos = (DownLoadVideos) extrasBundle.getSerializable("downLoadVideos");
		// A download record starts at its saved position; onPause keeps the place after that.
		if (downLoadVideos != null) {
			lastPosition = downLoadVideos.getLastPos();
		}
		// Must run before initViews, which reads hasMultipleParts to show the part list button.
		updateHasParts();

		percentFormat.setMaximumFractionDigits(0);
		Uri uri = Uri.parse(extrasBundle.getString("localPlayPath"));
		title = extrasBundle.getString("title");
		// A URI with a scheme, such as a stream address, is kept whole. A bare file path keeps
		// only its path, so "/sdcard/a.mp4" stays "/sdcard/a.mp4".
		if (uri != null) {
			if (uri.getScheme() != null) {
				playPath = uri.toString();
			} else {
				playPath = uri.getPath();
			}
		}

		// Created once and reused each time PlayHandler receives the error code.
		errorDialog = new AlertDialog.Builder(VideoViewPlayingActivity.this).create();
		// Cleared here so onPrepared handles preparation; onDestroy sets it again.
		setPlaybackFlag(false);
		// 初始化页面
		initViews();
		// 初始化HandleThread
		eventThread = new HandlerThread("event handler thread", Process.THREAD_PRIORITY_BACKGROUND);
		// The thread is started before getLooper so that the handler gets a live looper.
		// PlayHandler exists before onResume posts msgStartPlayback to it.
		eventThread.start();
		playHandler = new PlayHandler(eventThread.getLooper());
	}

	/**
	 * 初始化页面
	 */
	private void initViews() {
		// Relies on onCreate having read the bundle first: the title text, castButton and
		// videoListButton depend on title, titleList, videoDetail and hasMultipleParts.
		playButton = (ImageButton) findViewById(R.id.play_btn);
		volumeButton = (ImageButton) findViewById(R.id.btnVideoVolume);
		shareButton = (ImageButton) findViewById(R.id.btnLocalShare);
		praiseButton = (ImageButton) findViewById(R.id.btnLocalPraise);
		belittleButton = (ImageButton) findViewById(R.id.btnLocalBelittle);
		controlBar = (RelativeLayout) findViewById(R.id.layoutControlbar);
		titleBar = (RelativeLayout) findViewById(R.id.layoutControlTitlebar);
		titleBar.setVisibility(View.VISIBLE);
		progressSeekBar = (SeekBar) findViewById(R.id.media_progress);
		volumeSeekBar = (VideoVolumeSeekBar) findViewById(R.id.seekVideoVolume);
		totalTimeLabel = (TextView) findViewById(R.id.time_total);
		currentTimeLabel = (TextView) findViewById(R.id.time_current);
		titleNumberLabel = (TextView) findViewById(R.id.lblVideoTitleNumber);
		volumeLabel = (TextView) findViewById(R.id.lblVolume);
		titleLabel = (TextView) findViewById(R.id.lblVideoTitle);
		loadingProgress = (ProgressBar) findViewById(R.id.proVideoview);
		progressLabel = (TextView) findViewById(R.id.lblVideoProgress);
		// With no title list or a single title, only the title is shown. Otherwise the current
		// entry's title is appended, so title "Show" with entry "Ep 2" shows "Show Ep 2".
		if (titleList == null || (titleList != null && titleList.size() == 1)) {
			titleLabel.setText(title);
		} else {
			titleLabel.setText(title + " " + titleList.get(urlListIndex));
		}

		titleNumberLayout = (RelativeLayout) findViewById(R.id.layoutVideoTitleNumber);
		volumeLayout = (LinearLayout) findViewById(R.id.layoutVolume);
		videoListButton = (ImageButton) findViewById(R.id.btnVideoList);
		castButton = (ImageButton) findViewById(R.id.btnCastVideo);
		nextButton = (ImageButton) findViewById(R.id.btnLocalNext);
		frontButton = (ImageButton) findViewById(R.id.btnLocalFront);
		playBackButton = (ImageButton) findViewById(R.id.btnLocalPlayBack);
		evaluateImage = (ImageView) findViewById(R.id.imvEvaluate);
		evaluateCountLabel = (TextView) findViewById(R.id.lblEvaluateNumber);
		evaluateLayout = (LinearLayout) findViewById(R.id.layoutEvaluate);

		// Casting needs video details, so the button is disabled without them.
		if (videoDetail == null) {
			castButton.setEnabled(false);
		}

		if (hasMultipleParts) {
			videoListButton.setVisibility(View.VISIBLE);
		}
		// Listeners are bound only after every view above has been looked up.
		bindListeners();

		BVideoView.setAKSK(accessKey, secretKey);
		videoViewHolder = (RelativeLayout) findViewById(R.id.videoviewholder);
		// The player view is built in code and added to the holder, and all five player callbacks
		// are routed to this activity.
		videoView = new BVideoView(this);
		videoViewHolder.addView(videoView);
		operationImage = (ImageView) findViewById(R.id.imvOperation);
		// 设置事件监听器
		videoView.setOnPreparedListener(this);
		videoView.setOnCompletionListener(this);
		videoView.setOnErrorListener(this);
		videoView.setOnInfoListener(this);
		videoView.setOnPlayingBufferCacheListener(this);
		// 0 为硬解, 1 为软解
		videoView.setDecodeMode(hardwareDecode ? 0 : 1);
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		gestureDetector = new GestureDetector(this, new GestureListener());
		// ButtonStateHandler is posted only when there is no urlList or the current entry is the last
		// one.
		if (urlList == null || (urlList != null && urlListIndex == urlList.size() - 1)) {
			new ButtonStateHandler(this).sendMessage(Message.obtain());
		}
	}

	private void bindListeners() {
		titleNumberLayout.setOnClickListener(this);
		playButton.setOnClickListener(this);
		volumeButton.setOnClickListener(this);
		castButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		frontButton.setOnClickListener(this);
		playBackButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		belittleButton.setOnClickListener(this);
		praiseButton.setOnClickListener(this);

		SeekBarListener progressListener = new SeekBarListener(this);
		VolumeSeekListener volumeListener = new VolumeSeekListener(this);
		progressSeekBar.setOnSeekBarChangeListener(progressListener);
		// The volume bar works in percent, matching the value the volume button computes from the
		// stream index.
		volumeSeekBar.setMax(100);
		volumeSeekBar.setOnSeekBarChangeListener(volumeListener);
	}

	/**
	 * Stops the current stream if one is active, drops any pending message with the same code, and
	 * queues the new one. Repeated calls within the delay therefore collapse into one step. offset
	 * is the PlayHandler code: 0 restarts playPath, 1 moves to the next part and -1 to the
	 * previous one.
	 */
	public void scheduleStep(int offset, int delay) {
		if (playerState != PlayerState.PLAYER_IDLE) {
			videoView.stopPlayback();
		}
		if (playHandler.hasMessages(offset)) {
			playHandler.removeMessages(offset);
		}
		playHandler.sendEmptyMessageDelayed(offset, delay);
	}

	/**
	 * Splits seconds into hours, minutes and seconds. For example, 3725 gives 1, 2 and 5 and shows
	 * "01:02:05", while 125 shows "02:05".
	 */
	void setTimeText(TextView view, int seconds) {
		int hours = seconds / 3600;
		int minutes = seconds % 3600 / 60;
		int secs = seconds % 60;
		String text;
		if (hours == 0)
			text = String.format("%02d:%02d", minutes, secs);
		else
			text = String.format("%02d:%02d:%02d", hours, minutes, secs);
		view.setText(text);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Captured before the stream may be stopped, so the startPlayback queued by onResume can
		// seek back here.
		lastPosition = videoView.getCurrentPosition();
		// onResume takes the wake lock again
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
		// Only a prepared stream is saved to EnvData and stopped. pausedInBackground then keeps
		// onCompletion from advancing until onResume clears it.
		if (playerState == PlayerState.PLAYER_PREPARED) {
			saveState();
			pausedInBackground = true;
			videoView.stopPlayback();
		}
	}

	@Override
	protected void onResume() {
		// Cleared before super.onResume so that completion handling is live again before playback
		// restarts.
		pausedInBackground = false;
		super.onResume();
		if (wakeLock != null && wakeLock.isHeld() == false) {
			wakeLock.acquire();
		}
		// Every resume, including the first one after onCreate, starts playback through the event
		// thread.
		playHandler.sendEmptyMessage(msgStartPlayback);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches inside the visible control bar or title bar return false, leaving those bars to
		// handle them.
		Rect controlBarRect = new Rect();
		boolean result = true;
		controlBar.getGlobalVisibleRect(controlBarRect);
		Rect titleBarRect = new Rect();
		titleBar.getGlobalVisibleRect(titleBarRect);
		boolean onBars = controlBarRect.contains((int) event.getX(), (int) event.getY()) || titleBarRect.contains((int) event.getX(), (int) event.getY());
		if (onBars) {
			return false;
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			touchDownTime = System.currentTimeMillis();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			// A press shorter than 400 ms counts as a tap and toggles the controls. msgHideControls is
			// then scheduled after controlHideDelay.
			if (System.currentTimeMillis() - touchDownTime < 400) {
				setControlsVisible(!controlsVisible);
				lastTapTime = System.currentTimeMillis();
				uiHandler.sendEmptyMessageDelayed(msgHideControls, controlHideDelay);
			}
		}

		// When the detector consumes the event, for example on a double tap, the gesture reset
		// below is skipped.
		if (gestureDetector.onTouchEvent(event)) {
			return result;
		}

		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_UP:
			savedVolume = -1;
			savedBrightness = -1;
			uiHandler.sendEmptyMessageDelayed(msgHideVolume, gestureIdleDelay);
			break;
		default:
			break;
		}

		return result;
	}

	/**
	 * Hiding also hides volumeLayout, while showing leaves volumeLayout as it was.
	 */
	public void setControlsVisible(final boolean controlsVisible) {
		if (controlsVisible) {
			controlBar.setVisibility(View.VISIBLE);
			progressSeekBar.setVisibility(View.VISIBLE);
			titleBar.setVisibility(View.VISIBLE);
		} else {
			controlBar.setVisibility(View.GONE);
			progressSeekBar.setVisibility(View.GONE);
			titleBar.setVisibility(View.GONE);
			volumeLayout.setVisibility(View.GONE);
		}
		this.controlsVisible = controlsVisible;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Quitting the looper discards PlayHandler messages still queued on the event thread.
		VideoViewPlayingActivity.setPlaybackFlag(true);
		eventThread.quit();
	}

	@Override
	public boolean onInfo(int what, int extra) {
		switch (what) {
		case MediaPlayer.MEDIA_INFO_BUFFERING_START:
			System.out.println("1111111start");
			uiHandler.sendEmptyMessage(msgShowLoading);
			uiHandler.sendEmptyMessage(msgShowBufferPercent);
			break;
		case MediaPlayer.MEDIA_INFO_BUFFERING_END:
			uiHandler.sendEmptyMessage(msgBufferingDone);
		default:
			break;
		}
		return true;
	}

	@Override
	public void onPlayingBufferCache(int percent) {
		bufferPercent = percent;
	}

	/**
	 * Releases any startPlayback waiting on playLock, cancels a pending msgPlay on uiHandler,
	 * hides the loading indicator and has the event thread show the error dialog.
	 */
	@Override
	public boolean onError(int what, int extra) {
		synchronized (playLock) {
			playerState = PlayerState.PLAYER_IDLE;
			playLock.notify();
		}
		uiHandler.removeMessages(msgPlay);
		uiHandler.sendEmptyMessage(msgBufferingDone);
		playHandler.sendEmptyMessage(msgError);
		return true;
	}

	@Override
	public void onCompletion() {
		synchronized (playLock) {
			playerState = PlayerState.PLAYER_IDLE;
			playLock.notify();
		}
		uiHandler.removeMessages(msgPlay);
		// With another part left, the next part is queued through the event thread; on the last
		// part, playback moves to the next urlList entry or finishes. For example, with 3 parts,
		// partIndex 1 gives 2 < 3 and steps on, while partIndex 2 gives 3 == 3 and calls
		// playNextPart. Both paths are skipped while paused in the background, while switching by
		// button, or under the lock-screen pause.
		if (videoParts != null) {
			if (partIndex + 1 < videoParts.size() && !pausedInBackground && !switchingPart && !EnvData.isPausePlay()) {
				scheduleStep(msgPlay, 0);
			} else if (partIndex + 1 == videoParts.size() && !pausedInBackground && !switchingPart && !EnvData.isPausePlay()) {
				playNextPart();
			}
		}
		// Cleared on every completion, so only the one that follows a button press is skipped.
		switchingPart = false;
	}

	/**
	 * Expects a non-null urlList. Moves to the next entry and loads it from part 0, or finishes on
	 * the last entry or a one-entry list. With 3 entries, index 1 moves to 2, and index 2
	 * finishes.
	 */
	private void playNextPart() {
		if (!((urlListIndex == urlList.size() - 1) || (urlList.size() == 1))) {
			videoView.pause();
			urlListIndex += 1;
			loadPart(0);
		} else {
			finish();
		}
	}

	/**
	 * Does nothing on the first entry or on a one-entry list; otherwise it pauses and loads the
	 * previous entry from part 0.
	 */
	private void playPreviousPart() {
		if (!((urlListIndex == 0) || (urlList.size() == 1))) {
			videoView.pause();
			urlListIndex -= 1;
			loadPart(0);
		}
	}

	/**
	 * The parameter hides the field of the same name and is handed to LoadPlaylistTask together
	 * with the entry's URL. seriesNumberList must hold an item at urlListIndex.
	 */
	private void loadPart(int partIndex) {
		String url = urlList.get(urlListIndex);
		seriesNumber = seriesNumberList.get(urlListIndex);
		new LoadPlaylistTask(this, url, partIndex).execute();
	}

	@Override
	public void onPrepared() {
		uiHandler.sendEmptyMessage(msgBufferingDone);
		if (!VideoViewPlayingActivity.getPlaybackFlag()) {
			playReady = true;
			uiHandler.sendEmptyMessage(3);
			uiHandler.sendEmptyMessageDelayed(msgHideControls, controlHideDelay);
			// Once the state is PLAYER_PREPARED, onPause saves and stops the stream instead of
			// leaving it.
			playerState = PlayerState.PLAYER_PREPARED;
			uiHandler.sendEmptyMessage(msgPlay);
		}
	}

	/**
	 * delta is the fraction of the screen height dragged upward, and the result is clamped to
	 * 0..maxVolume. For example, maxVolume 15, base 5 and delta 0.4 give 6 + 5 = 11, shown as
	 * "73%".
	 */
	private void adjustVolume(float delta) {
		if (savedVolume == -1) {
			savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			if (savedVolume < 0) {
				savedVolume = 0;
			}
		}
		operationImage.setBackgroundResource(R.drawable.shengyin_da04);
		volumeLayout.setVisibility(View.VISIBLE);
		int gestureVolume = (int) (delta * maxVolume) + savedVolume;
		if (gestureVolume > maxVolume) {
			gestureVolume = maxVolume;
		} else if (gestureVolume < 0) {
			gestureVolume = 0;
		}
		String volume = percentFormat.format(((float) gestureVolume / maxVolume) * 100);
		volumeLabel.setText(volume + "%");
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, gestureVolume, 0);
	}

	/**
	 * A negative or zero window brightness is treated as 0.5 for the starting value. The result is
	 * clamped to 0.01..1.0. For example, a start of 0.5 and delta of 0.3 give 0.8, shown as "80%".
	 */
	private void adjustBrightness(float delta) {
		Window window;
		WindowManager.LayoutParams layoutParams;
		// The base is captured once per gesture; ACTION_UP resets savedBrightness to -1 for the
		// next drag.
		if (savedBrightness < 0) {
			savedBrightness = getWindow().getAttributes().screenBrightness;
			if (savedBrightness <= 0) {
				savedBrightness = 0.5f;
			}
			// This raises only a stored value between 0 and 0.01, because values of 0 or below
			// were already replaced by 0.5.
			if (savedBrightness < 0.01f) {
				savedBrightness = 0.01f;
			}
		}
		operationImage.setBackgroundResource(R.drawable.liangdu);
		volumeLayout.setVisibility(View.VISIBLE);
		window = getWindow();
		layoutParams = window.getAttributes();
		layoutParams.screenBrightness = savedBrightness + delta;
		if (layoutParams.screenBrightness > 1.0f) {
			layoutParams.screenBrightness = 1.0f;
		} else if (layoutParams.screenBrightness < 0.01f) {
			layoutParams.screenBrightness = 0.01f;
		}
		String text = percentFormat.format(100 * layoutParams.screenBrightness) + "%";
		volumeLabel.setText(text);
		window.setAttributes(layoutParams);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btnLocalPlayBack:
			// Progress is stored before finishing, and the caller receives result code 500.
			saveProgress();
			setResult(500);
			finish();
			break;
		case R.id.layoutVideoTitleNumber:
			// Lists one label per part, "第1段视频", "第2段视频" and so on, with the current partIndex
			// preselected.
			if (hasMultipleParts) {
				final EpisodeSelectListener listener = new EpisodeSelectListener(this);
				String[] partNames = new String[videoParts.size()];
				for (int index = 0; index < videoParts.size(); index++) {
					partNames[index] = "第" + (index + 1) + "段视频";
				}
				new AlertDialog.Builder(VideoViewPlayingActivity.this).setTitle("视频段落").setCancelable(true)
						.setSingleChoiceItems(partNames, partIndex, listener).show();
			}
			break;
		case R.id.btnLocalShare:
			Toast.makeText(VideoViewPlayingActivity.this, R.string.noDevelop, Toast.LENGTH_SHORT).show();
			break;
		case R.id.btnLocalPraise:
			showUnsupportedToast(R.drawable.ding04, "+1");
			break;
		case R.id.btnLocalBelittle:
			showUnsupportedToast(R.drawable.cai04, "-1");
			break;
		case R.id.play_btn:
			// The button image and the player state are flipped together, so the image always
			// offers the opposite action.
			if (videoView.isPlaying()) {
				playButton.setBackgroundResource(R.drawable.localvideo_play);
				videoView.pause();
			} else {
				playButton.setBackgroundResource(R.drawable.localvideo_pause);
				videoView.resume();
			}
			break;
		case R.id.btnCastVideo:
			// Casting requires a current user; without one, a toast is shown and playback is left
			// untouched.
			if (UserInfo.getCurrent() == null) {
				Toast toast = Toast.makeText(getApplicationContext(), R.string.warn_not_connected_to_dongle, Toast.LENGTH_SHORT);
				toast.show();
				return;
			}
			playButton.setBackgroundResource(R.drawable.localvideo_play);
			videoView.pause();
			new AlertDialog.Builder(VideoViewPlayingActivity.this).setTitle("投屏").setMessage("是否投屏到爱猫设备？").setCancelable(false)
					.setPositiveButton("确定", new ReturnToContentListener(VideoViewPlayingActivity.this))
					.setNegativeButton("取消", new ResumeAfterCastPromptListener(VideoViewPlayingActivity.this)).show();
			break;
		case R.id.btnLocalNext:
			// Acts only once the current entry is prepared. switchingPart keeps the completion
			// caused by the switch from advancing a second time.
			if (playReady) {
				playReady = false;
				switchingPart = true;
				playNextPart();
			}
			break;
		case R.id.btnLocalFront:
			if (playReady) {
				playReady = false;
				switchingPart = true;
				playPreviousPart();
			}
			break;
		case R.id.btnVideoVolume:
			// Shows the bar at the current stream volume as a percent and hides it on the next
			// press. For example, 7 of 15 formats as "47" and sets progress 47.
			if (volumeSeekBar.getVisibility() == View.GONE) {
				int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
				String percent = percentFormat.format(((float) volume / maxVolume) * 100);
				volumeSeekBar.setProgress(new Integer(percent));
				volumeSeekBar.setVisibility(View.VISIBLE);
			} else {
				volumeSeekBar.setVisibility(View.GONE);
			}
			break;
		}
	}

	/**
	 * 显示提示信息
	 * 
	 * @param iconRes
	 * @param label
	 */
	private void showUnsupportedToast(int iconRes, String label) {
		// Shows the noDevelop string as a short toast.
		Toast.makeText(VideoViewPlayingActivity.this, R.string.noDevelop, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 如果切换界面或退出播放都会在Bundle中保存播放状态，从而能够重新进入时恢复播放。 保存播放状态，在切换页面的时候
	 */
	private void saveState() {
		// Stores into EnvData.bundle the same keys onCreate reads. A create during the lock-screen
		// pause therefore restores this entry, part and position.
		Bundle bundle = new Bundle();
		bundle.putString("localPlayPath", playPath);
		bundle.putString("title", title);
		bundle.putInt("number", partIndex);// 记录的用于当前播放的分段
		bundle.putInt("webFirmId", webFirmId);
		bundle.putInt("numberInUrlList", urlListIndex);// 在urlList中的index
		bundle.putInt("mLastPos", videoView.getCurrentPosition());// 记录当前的播放位置
		bundle.putInt("seriesNumber", seriesNumber);// 视频的某部电影或某集
		bundle.putSerializable("result", videoParts);// videoParts
		bundle.putSerializable("titleList", titleList);// 各段标题
		bundle.putSerializable("urlList", urlList);// 各段url
		bundle.putSerializable("seriesNumberList", seriesNumberList);// 各段的某部电影或某集
		bundle.putSerializable("videoInfo", videoDetail);// 记录的视频信息
		EnvData.bundle = bundle;
	}

	/**
	 * 存储播放进度
	 */
	final void saveProgress() {
		// lastPlayed is partPosition plus each earlier part's duration divided by 1000. For example,
		// parts of 300000 and 240000 with partIndex 1 and partPosition 30 give 330. A value equal to
		// the total is saved as 0. With a single part, partIndex 0 skips the loop.
		PlayLogManager store = Services.getHistoryStore(this);
		int lastPlayed = partPosition;
		int totalDuration = 0;
		if (hasMultipleParts) {
			for (int i = 0; i < videoParts.size(); i++) {
				totalDuration += videoParts.get(i).getDuration() / 1000;
			}
		} else {
			totalDuration = this.totalDuration;
		}
		for (int i = 0; i < partIndex; i++) {
			lastPlayed += videoParts.get(i).getDuration() / 1000;
		}
		if (lastPlayed == totalDuration) {
			lastPlayed = 0;
		}
		// A download record gets the combined position and is written to the database. The play
		// log is added only when videoDetail is present.
		if (downLoadVideos != null) {
			downLoadVideos.setLastPos(lastPlayed);
			AppDatabase.getInstance(this).updateDownload(downLoadVideos);
		}
		if (videoDetail != null) {
			store.addPlayLog(this, videoDetail, webFirmId, seriesNumber, lastPlayed, totalDuration);
		}
	}

	/**
	 * Pauses first so nothing plays behind the prompt; the dialog's two listeners decide whether
	 * to leave or resume.
	 */
	public void confirmExit() {
		playButton.setBackgroundResource(R.drawable.localvideo_play);
		videoView.pause();
		new AlertDialog.Builder(VideoViewPlayingActivity.this).setTitle("退出").setMessage("是否退出播放？").setCancelable(false)
				.setPositiveButton("确定", new PlayerExitListener(VideoViewPlayingActivity.this))
				.setNegativeButton("取消", new ResumeAfterExitPromptListener(VideoViewPlayingActivity.this)).show();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The back key is handled on key-up and always goes to the exit prompt instead of closing
		// the activity directly.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			confirmExit();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	public void updateHasParts() {
		// A missing list or a single part counts as one stream.
		if (videoParts == null || videoParts.size() <= 1) {
			hasMultipleParts = false;
		} else {
			hasMultipleParts = true;
		}
	}

	/**
	 * The next button is disabled on the last entry and the previous button on the first, the
	 * other one enabled. With no list or a single entry, both are disabled.
	 */
	final void updateNavButtons() {
		if (urlList == null || (urlList != null && urlList.size() == 1)) {
			nextButton.setEnabled(false);
			frontButton.setEnabled(false);
			nextButton.setClickable(false);
			frontButton.setClickable(false);
		} else {
			if (urlListIndex == urlList.size() - 1) {
				nextButton.setEnabled(false);
				nextButton.setClickable(false);
				frontButton.setEnabled(true);
				frontButton.setClickable(true);
			} else if (urlListIndex == 0) {
				frontButton.setEnabled(false);
				frontButton.setClickable(false);
				nextButton.setEnabled(true);
				nextButton.setClickable(true);
			} else {
				nextButton.setEnabled(true);
				frontButton.setEnabled(true);
				nextButton.setClickable(true);
				frontButton.setClickable(true);
			}
		}
	}

	/**
	 * PLAYER_IDLE means nothing loaded or the last stream has ended or failed; PLAYER_PREPARING is
	 * set by startPlayback and PLAYER_PREPARED by onPrepared.
	 */
	private enum PlayerState {
		PLAYER_IDLE, PLAYER_PREPARING, PLAYER_PREPARED
	}

	public static boolean getPlaybackFlag() {
		return sPlaybackFlag;
	}

	/**
	 * 设置PlaybackFlag
	 * 
	 * @param flag
	 */
	public static void setPlaybackFlag(boolean flag) {
		sPlaybackFlag = flag;
	}

	/**
	 * Turns vertical drags that start in the right fifth of the screen into volume changes and
	 * those starting in the left fifth into brightness changes; drags in the middle are ignored.
	 * delta is measured from the drag's starting point, so on a 1000 px high screen a drag from y
	 * 800 up to 500 gives 0.3.
	 */
	private class GestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDoubleTap(MotionEvent event) {
			// Consuming the double tap makes onTouchEvent return before the gesture reset.
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// Coordinates stay 0 when an event is null, which places the start inside the left
			// fifth.
			float oldX = 0;
			float oldY = 0;
			int y = 0;
			if (e1 != null) {
				oldX = e1.getX();
				oldY = e1.getY();
			}
			if (e2 != null) {
				y = (int) e2.getRawY();
			}
			WindowManager windowManager = getWindowManager();
			Display display = windowManager.getDefaultDisplay();
			int windowWidth = display.getWidth();
			int windowHeight = display.getHeight();

			// For a width of 1080, starts right of 864 adjust the volume and starts left of 216
			// adjust the brightness.
			if (oldX > windowWidth * 4.0 / 5.0) {
				float delta = (oldY - y) / windowHeight;

				adjustVolume(delta);
			} else if (oldX < windowWidth / 5.0) {
				float delta = (oldY - y) / windowHeight;

				adjustBrightness(delta);
			}
			return super.onScroll(e1, e2, distanceX, distanceY);
		}
	}
}
