/*
 * Base screen for controlling a player remotely through a DongleController. onCreate inflates the
 * layout, configures the shared image loader once, looks up the views, creates the wake and wifi
 * locks and attaches listener objects that each hold this activity. Between onResume and onStop, a
 * local broadcast receiver parses player status JSON into the package-private fields and posts an
 * empty message to ControlHandler, which redraws the views from those fields. The playback
 * listeners start worker threads that call the controller with the current user's password and
 * timeoutMillis. onStop releases the locks, unregisters the receiver and stops DongleService.
 */
package cn.sylevan.client.android;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.imotion.imove_control_android.R;
import cn.sylevan.client.android.domain.EnvData;
import cn.sylevan.client.android.model.UserInfo;
import cn.sylevan.client.android.service.DongleService;
import cn.sylevan.dongle.DongleController;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.Formatter;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses supply only initServices; the receiver, service, lock and view setup all happen here.
 */
public abstract class BaseControlActivity extends Activity {

	private WifiManager.WifiLock wifiLock;
	private PowerManager.WakeLock dimWakeLock;

	private RelativeLayout rootLayout;

	TextView statusView;
	TextView addressView;
	TextView playTitleView;

	ImageView videoPicView;

	private ImageButton stopButton;
	private ImageButton leftButton;
	private ImageButton rightButton;
	ImageButton pauseResumeButton;

	SeekBar progressBar;
	SeekBar voiceSeekBar;
	private ImageView voiceView;

	ImageButton nextButton;
	ImageButton previousButton;
	private ImageButton bigControlButton;
	private ImageButton shareButton;

	TextView positionView;
	TextView durationView;

	private StatusReceiver statusReceiver;
	private LocalBroadcastManager broadcastManager;

	private WifiManager wifiManager;
	private PowerManager powerManager;
	private SharedPreferences preferences;

	/**
	 * Created once in onCreate and shared by the worker runnables, which call it off the UI thread
	 * with the current user's password and timeoutMillis.
	 */
	DongleController remoteControl;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_control);
		// The ImageLoader singleton is configured only once per process, by whichever control
		// screen is created first. It uses a placeholder while loading, memory and disk caching,
		// RGB_565, exact scaling, two threads, a weak memory cache and a disk cache of 15 * 1024 *
		// 1024 = 15,728,640 bytes.
		if (!com.nostra13.universalimageloader.core.ImageLoader.getInstance().isInited()) {
			com.nostra13.universalimageloader.core.DisplayImageOptions options = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_default_video).cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY).build();
			com.nostra13.universalimageloader.core.ImageLoaderConfiguration config = new com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder(this).threadPoolSize(2).memoryCache(new com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache()).diskCacheSize(15 * 1024 * 1024).defaultDisplayImageOptions(options).build();
			com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(config);
			Log.v("remote", "init ImageLoader");
		}

		// Called after setContentView but before the view fields below are assigned, so
		// initServices sees those fields still null.
		initServices();

		broadcastManager = LocalBroadcastManager.getInstance(this);
		statusReceiver = new StatusReceiver();

		rootLayout = (RelativeLayout) findViewById(R.id.relativeLayout1);

		statusView = (TextView) findViewById(R.id.lblStatus);
		addressView = (TextView) findViewById(R.id.lblAddress);
		playTitleView = (TextView) findViewById(R.id.lblPlayTitle);

		stopButton = (ImageButton) findViewById(R.id.btnStop);
		voiceView = (ImageView) findViewById(R.id.imvVoice);
		voiceSeekBar = (SeekBar) findViewById(R.id.barVoiceProgress);
		leftButton = (ImageButton) findViewById(R.id.btnLeft);
		rightButton = (ImageButton) findViewById(R.id.btnRight);
		bigControlButton = (ImageButton) findViewById(R.id.btnBigControl);
		shareButton = (ImageButton) findViewById(R.id.btnShare);
		pauseResumeButton = (ImageButton) findViewById(R.id.btnPauseResume);
		nextButton = (ImageButton) findViewById(R.id.btnNextSeries);
		previousButton = (ImageButton) findViewById(R.id.btnPreviousSeries);

		videoPicView = (ImageView) findViewById(R.id.imvControlVideoPic);

		durationView = (TextView) findViewById(R.id.lblDuration);
		positionView = (TextView) findViewById(R.id.lblCurrentPosition);
		progressBar = (SeekBar) findViewById(R.id.barProgress);

		wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
		// The locks are only created here; onResume acquires them and onStop releases them. They
		// are not reference counted, so one release undoes any number of resumes.
		wifiLock = wifiManager.createWifiLock("remote-wifi-lock");
		wifiLock.setReferenceCounted(false);

		powerManager = (PowerManager) getSystemService(POWER_SERVICE);
		dimWakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "remote-dim-wake-lock");
		dimWakeLock.setReferenceCounted(false);

		remoteControl = new DongleController();

		preferences = PreferenceManager.getDefaultSharedPreferences(this);

		// Each listener gets this activity and reads or writes its package-private fields; the
		// progress bar gets its listener later, from ControlHandler.
		statusView.setOnClickListener(new StatusClickListener(this));
		rootLayout.setOnClickListener(new LayoutClickListener(this));
		videoPicView.setOnClickListener(new VideoPicClickListener(this));

		pauseResumeButton.setOnClickListener(new PauseResumeClickListener(this));
		voiceView.setOnClickListener(new VoiceClickListener(this));
		voiceSeekBar.setOnSeekBarChangeListener(new VoiceSeekBarListener(this));
		leftButton.setOnClickListener(new LeftClickListener(this));
		rightButton.setOnClickListener(new RightClickListener(this));
		stopButton.setOnClickListener(new StopClickListener(this));
		nextButton.setOnClickListener(new NextClickListener(this));
		previousButton.setOnClickListener(new PreviousClickListener(this));
		bigControlButton.setOnClickListener(new BigControlClickListener(this));
		shareButton.setOnClickListener(new ShareClickListener(this));

	}

	/**
	 * Switches between playback mode and prompt mode. In prompt mode the cover reverts to the
	 * placeholder and the title, position and duration give way to the status prompt; playback
	 * mode does the reverse. ControlHandler and onResume pass "user set and in playback".
	 */
	void setControlsEnabled(boolean enabled) {
		progressBar.setEnabled(enabled);
		pauseResumeButton.setEnabled(enabled);
		voiceView.setEnabled(enabled);
		voiceSeekBar.setEnabled(enabled);
		leftButton.setEnabled(enabled);
		rightButton.setEnabled(enabled);
		previousButton.setEnabled(enabled);
		nextButton.setEnabled(enabled);

		// The stop button ignores the argument: it is usable whenever a user is set, even with
		// nothing in playback.
		stopButton.setEnabled(UserInfo.getCurrent() != null);
		if (!enabled) {
			videoPicView.setImageDrawable(getResources().getDrawable(R.drawable.ic_default_video));
			// Clearing this makes ControlHandler load the cover again on the next playback status,
			// even when the URL is unchanged, because the placeholder has replaced it.
			loadedImageUrl = null;
			playTitleView.setVisibility(View.INVISIBLE);
			positionView.setVisibility(View.INVISIBLE);
			durationView.setVisibility(View.INVISIBLE);
			statusView.setVisibility(View.VISIBLE);

		} else {
			playTitleView.setVisibility(View.VISIBLE);
			positionView.setVisibility(View.VISIBLE);
			durationView.setVisibility(View.VISIBLE);
			statusView.setVisibility(View.GONE);
		}

	}

	/**
	 * ControlHandler installs a new instance on the progress bar at each refresh. Only releasing
	 * the thumb sends a seek, so a drag sends one request, not one per step.
	 */
	class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {

		final BaseControlActivity activity;

		ProgressSeekListener() {
			this.activity = BaseControlActivity.this;
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// The seek is a network call, so it runs on a new thread; SeekBarRunnable reads the
			// bar's progress only when it runs.
			new Thread(new SeekBarRunnable(this)).start();
		}
	}

	/**
	 * Copies a player status broadcast into the activity's fields and always triggers a redraw.
	 */
	class StatusReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("player_status_action")) {
				String status = intent.getStringExtra("status");
				JSONObject statusObj;
				try {
					statusObj = null;
					// A missing status extra changes no field, but the finally block still posts
					// the redraw.
					if (status != null) {
						statusObj = new JSONObject(status);
					}
					if (statusObj != null) {
						// An explicit "success": false only clears inPlaybackState and leaves
						// every other field at its last value, so ControlHandler shows the
						// not-in-playback prompt.
						if (statusObj.has("success") && !statusObj.getBoolean("success")) {
							inPlaybackState = false;
						} else {
							// isPlaying, isInPlaybackState, video_name and the numeric and has_
							// keys are required. A missing one throws JSONException, so the fields
							// assigned before it are updated and those after it stay stale.
							playing = statusObj.getBoolean("isPlaying");
							inPlaybackState = statusObj.getBoolean("isInPlaybackState");
							videoName = statusObj.getString("video_name");
							if (statusObj.has("title")) {
								title = statusObj.getString("title");
							} else {
								title = null;
							}
							// Without a title the video name is shown, and no sub_title.
							if (statusObj.has("sub_title") && title != null) {
								// For title "News" and sub_title "Part 2", the shown title becomes
								// "News - Part 2".
								title = title + " - " + statusObj.getString("sub_title");
							}
							if (statusObj.has("image_url")) {
								imageUrl = statusObj.getString("image_url");
							} else {
								imageUrl = null;
							}
							if (statusObj.has("small_image_url")) {
								smallImageUrl = statusObj.getString("small_image_url");
							} else {
								smallImageUrl = null;
							}
							if (statusObj.has("component")) {
								component = statusObj.getString("component");
							} else {
								// A status without a component is treated as a video.
								component = "video";
							}
							duration = statusObj.getInt("duration");
							currentPosition = statusObj.getInt("current_position");
							maxVolume = statusObj.getInt("max_volume");
							volume = statusObj.getInt("volume");
							hasNext = statusObj.getBoolean("has_next");
							hasPrevious = statusObj.getBoolean("has_previous");
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					// Posted in finally, so the screen also redraws after a parse error or a null
					// status.
					updateHandler.sendMessage(Message.obtain());
				}
			}
		}
	}

	@Override
	public void onResume() {
		// Registered before the service starts, so its broadcasts find a receiver; onStop undoes
		// both.
		broadcastManager.registerReceiver(statusReceiver, new IntentFilter("player_status_action"));
		// the service polls the dongle and sends those statuses while this screen shows
		startService(new Intent(this, DongleService.class));
		boolean isNetworkConnected = isNetworkConnected(this);
		if (EnvData.getPlayerStatus() != null) {
		}

		// The account number and the enabled picture appear only when a user is set and a network
		// is connected; otherwise a fixed label and the disabled picture appear.
		if (UserInfo.getCurrent() != null && isNetworkConnected) {
			addressView.setText(UserInfo.getCurrent().getAccountNumber());
			addressView.setTextColor(Color.WHITE);
			EnvData.readBitMap((ImageView) (findViewById(R.id.imvAimao)), this, R.drawable.aimao);
		} else {
			addressView.setText("未连接");
			addressView.setTextColor(getResources().getColor(R.color.light_white_alpha));
			EnvData.readBitMap((ImageView) (findViewById(R.id.imvAimao)), this, R.drawable.aimao_disabled);
		}
		// Seeds playing and inPlaybackState from the last status EnvData holds, so the controls
		// match it before the first broadcast arrives. If either key is missing, the exception is
		// only logged and the controls keep their current state.
		JSONObject playerStatus = EnvData.getPlayerStatus();
		if (UserInfo.getCurrent() != null && playerStatus != null) {
			try {
				playing = playerStatus.getBoolean("isPlaying");
				inPlaybackState = playerStatus.getBoolean("isInPlaybackState");
				setControlsEnabled(UserInfo.getCurrent() != null && inPlaybackState);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			setControlsEnabled(false);
		}

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// 0 keeps the screen awake (dimmed), 1 keeps the wifi awake
		switch (new Integer(prefs.getString("lock_preference", "2"))) {
		case 0:
			dimWakeLock.acquire();
			break;
		case 1:
			wifiLock.acquire();
			break;
		default:
			break;
		}
		super.onResume();

	}

	@Override
	public void onStop() {
		// At most one lock was acquired in onResume, so each one is released only if it is held.
		if (dimWakeLock.isHeld()) {
			dimWakeLock.release();
		}
		if (wifiLock.isHeld()) {
			wifiLock.release();
		}
		// After this, no statuses reach the fields until the screen resumes.
		broadcastManager.unregisterReceiver(statusReceiver);
		stopService(new Intent(this, DongleService.class));
		super.onStop();
	}

	/**
	 * Step used for each rewind or fast-forward press; LeftRunnable and RightRunnable read it when
	 * they run.
	 */
	int seekSeconds = 60;
	/**
	 * Playback state from the last status broadcast or from onResume. StatusReceiver writes these
	 * fields and ControlHandler and the listeners read them; the pause/resume and stop paths also
	 * write playing.
	 */
	String videoName;
	String title;
	boolean hasNext;
	boolean hasPrevious;
	String imageUrl;
	String smallImageUrl;
	/**
	 * Last URL handed to the image loader, or null while the placeholder shows; ControlHandler
	 * loads a cover only when its URL differs from this one.
	 */
	String loadedImageUrl;
	String component;
	boolean playing;
	boolean inPlaybackState;
	/**
	 * Treated as milliseconds by formatTime. duration also becomes the progress bar maximum, so a
	 * seek sends a value in the same unit.
	 */
	int duration;
	int currentPosition;
	int maxVolume;
	int volume;

	/**
	 * Built with Handler's no-argument constructor while the activity is constructed, so it
	 * handles messages on the looper of the thread that creates the activity.
	 */
	Handler updateHandler = new ControlHandler(this);

	/**
	 * Five seconds, passed to each controller call as its timeout.
	 */
	final int timeoutMillis = 5 * 1000;

	/**
	 * Reused across formatTime calls; formatTime empties the builder before each format, so
	 * results never accumulate.
	 */
	private StringBuilder timeBuilder = new StringBuilder();
	private Formatter timeFormatter = new Formatter(timeBuilder, Locale.getDefault());

	public BaseControlActivity() {

	}

	/**
	 * Splits milliseconds into hours, minutes and seconds, showing hours only when they are
	 * nonzero. For 3,725,000 ms, 3725 s gives 1:02:05; for 125,000 ms, 125 s gives 02:05. Leftover
	 * milliseconds are dropped by integer division.
	 */
	String formatTime(int milliSeconds) {
		long totalSeconds = milliSeconds / 1000;

		int seconds = (int) totalSeconds % 60;
		int minutes = (int) (totalSeconds / 60) % 60;
		int hours = (int) (totalSeconds / 3600);

		timeBuilder.setLength(0);
		return hours > 0 ? timeFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString() : timeFormatter.format("%02d:%02d", minutes, seconds).toString();
	}

	/**
	 * True when the active network, of any type, reports connected; with no active network,
	 * getActiveNetworkInfo returns null and the result is false.
	 */
	public boolean isNetworkConnected(Context context) {
		ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = conn.getActiveNetworkInfo();

		return info != null && info.isConnected();
	}

	private boolean pendingUpdate = false;
	private String[] options = new String[] { "关机", "重启" };

	/**
	 * Called once from onCreate, before the view fields are assigned.
	 */
	public abstract void initServices();

}
