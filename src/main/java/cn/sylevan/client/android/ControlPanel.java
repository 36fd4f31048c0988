/*
 * Drives a sliding side panel that remote-controls playback on a dongle. setupSlidingMenu must run
 * first: it attaches the panel layout, finds every view, creates the locks and the
 * DongleController, and wires one listener object per control, each holding this panel. Status
 * arrives as JSON broadcasts to PlayerStatusReceiver, which copies it into the package-private
 * fields and posts to statusHandler. PlayerStatusHandler then redraws the views from those fields
 * on the handler's thread. Button listeners read the same fields and run DongleController calls on
 * new threads, each bounded by timeoutMillis.
 */
package cn.sylevan.client.android;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiManager.WifiLock;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Display;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.imotion.imove_control_android.R;
import cn.sylevan.client.android.model.UserInfo;
import cn.sylevan.client.android.service.DongleService;
import cn.sylevan.client.android.util.DisplayUtil;
import cn.sylevan.client.android.widget.TitleView;
import cn.sylevan.dongle.DongleController;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.util.Formatter;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Built with only the activity; slidingMenu and every view field stay null until setupSlidingMenu
 * runs, so no other method may be called before it.
 */
public class ControlPanel {
	private ImageButton bigControlButton;
	private ImageButton shareButton;
	
	private boolean isConnecting = false;
	TextView statusView;
	/**
	 * 当前连接dongle的地址
	 */
	TextView addressView;
	
	/**
	 * Acquired in MenuOpenedListener when the lock preference is 1, and released in
	 * MenuClosedListener.
	 */
	WifiLock wifiLock;
	ImageView videoPicView;
	String imageUrl;
	String smallImageUrl;
	String title;
	String component;
	ImageButton pauseResumeButton;
	/**
	 * Seconds passed to the fast-forward and rewind calls. Stop, next, previous and pause/resume do
	 * not take it.
	 */
	int seekSeconds = 60;
	SeekBar progressBar;
	SeekBar voiceSeekBar;
	TextView playTitleView;
	TextView durationView;
	TextView positionView;
	ImageButton nextSeriesButton;
	ImageButton previousSeriesButton;
	private ImageButton stopButton;
	private ImageView voiceImage;
	private ImageButton seekForwardButton;
	private ImageButton seekBackButton;
	String videoName;
	DongleController dongleClient;
	/**
	 * isPlaying and inPlaybackState are written by the status receiver, the stop listener and
	 * PlayPauseRunnable, and read by PlayerStatusHandler to pick the button icon and decide
	 * whether the controls are enabled.
	 */
	boolean isPlaying;
	boolean inPlaybackState;
	boolean hasNext;
	boolean hasPrevious;
	
	/**
	 * URL last handed to the image loader; PlayerStatusHandler compares against it to skip
	 * reloading the same picture.
	 */
	String lastImageUrl;
	
	int volume;
	int maxVolume;	
	/**
	 * Both are in milliseconds, as given by the status JSON; formatTime turns them into text, and
	 * duration becomes the progress bar's max.
	 */
	int duration;
	int currentPosition;
	
	LocalBroadcastManager localBroadcastManager;
	PlayerStatusReceiver playerStatusReceiver;
	
	private RelativeLayout rootLayout;
	
	private SharedPreferences preferences;
	private String[] menuLabels = new String[]{"关机","重启"};
	private WifiManager wifiManager;
	private PowerManager powerManager;
	/**
	 * Screen-dim wake lock, acquired when the lock preference is 0.
	 */
	WakeLock screenWakeLock;

	SlidingMenu slidingMenu;

	/**
	 * Created during construction, so the handler binds to the constructing thread's Looper;
	 * constructing on the main thread keeps view updates there.
	 */
	Handler statusHandler = new PlayerStatusHandler(this);
	private com.jeremyfeinstein.slidingmenu.lib.app.SlidingActivityBase activity;
	
	/**
	 * Only the end of a drag matters: it hands off to SeekBarSyncTask on a new thread, so the
	 * network call stays off the UI thread.
	 */
	class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener{
		/**
		 * Exposes the enclosing panel to whoever holds this listener, including the
		 * SeekBarSyncTask it passes itself to.
		 */
		final ControlPanel outer = ControlPanel.this;
		
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			Thread thread = new Thread(new SeekBarSyncTask(this));
			thread.start();			
		}
		
	}
	
	/**
	 * Turns the transport controls on or off together, but the stop button ignores the flag and
	 * follows only whether a user is present. Disabled shows the status text and the default
	 * picture; enabled hides the status text with GONE and shows title, position and duration.
	 */
	void setControlsEnabled(boolean enabled) {
		progressBar.setEnabled(enabled);
		pauseResumeButton.setEnabled(enabled);
		voiceImage.setEnabled(enabled);
		voiceSeekBar.setEnabled(enabled);
		seekBackButton.setEnabled(enabled);
		seekForwardButton.setEnabled(enabled);
		previousSeriesButton.setEnabled(enabled);
		nextSeriesButton.setEnabled(enabled);
		stopButton.setEnabled(UserInfo.getCurrent() != null);
		if (!enabled) {
			videoPicView.setImageResource(R.drawable.ic_default_video);
			// Cleared so the next enabled update reloads the picture even when its URL has not
			// changed.
			lastImageUrl = null;
			playTitleView.setVisibility(View.INVISIBLE);
			positionView.setVisibility(View.INVISIBLE);
			durationView.setVisibility(View.INVISIBLE);
			statusView.setVisibility(View.VISIBLE);
		}else{
			playTitleView.setVisibility(View.VISIBLE);
			positionView.setVisibility(View.VISIBLE);
			durationView.setVisibility(View.VISIBLE);
			statusView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 显示标题栏
	 */
	public void showTitleBar() {
		// The lookup searches the panel layout, so setSecondaryMenu must already have run.
		TitleView titleView = (TitleView) slidingMenu.findViewById(R.id.layoutControlTitle);
		String title = slidingMenu.getContext().getResources().getString(R.string.control_title);
		// The cast needs the activity passed to the constructor to also be an Activity.
		titleView.configure((Activity)activity, false, title, new int[]{2});
	}
	
	/**
	 * Opens the panel after something was sent to the TV, so its controls show.
	 */
	public void showPlayControl() {
		slidingMenu.showSecondaryMenu();
	}

	/**
	 * Attaches the panel layout as the secondary menu and sets its swipe margin, then builds the
	 * views; this must be the first call after construction.
	 */
	public void setupSlidingMenu() {
		slidingMenu = activity.getSlidingMenu();
		slidingMenu.setSecondaryMenu(R.layout.activity_control);
		slidingMenu.setSecondaryShadowDrawable(R.drawable.shadowright);
		Display display=((Activity)slidingMenu.getContext()).getWindowManager().getDefaultDisplay();
		
		//侧滑的区域
		int breadth = display.getWidth() >= 720 ? 40 : 25;
		int breadthPx = DisplayUtil.dipToPx(slidingMenu.getContext(), breadth);
		
		slidingMenu.setSecoundBehindOffset(breadthPx);
		initViews();
	}
    
	
	/** 初始化菜单界面 */
	private void initViews() {
		showTitleBar();
		localBroadcastManager = LocalBroadcastManager.getInstance(slidingMenu.getContext());
		// Created here but registered only when the panel opens, in MenuOpenedListener.
		playerStatusReceiver = new PlayerStatusReceiver();
		rootLayout = (RelativeLayout) slidingMenu.findViewById(R.id.relativeLayout1);
		statusView = (TextView) slidingMenu.findViewById(R.id.lblStatus);
		addressView = (TextView) slidingMenu.findViewById(R.id.lblAddress);
		playTitleView = (TextView) slidingMenu.findViewById(R.id.lblPlayTitle);
		stopButton = (ImageButton) slidingMenu.findViewById(R.id.btnStop);
		voiceImage = (ImageView) slidingMenu.findViewById(R.id.imvVoice);
		voiceSeekBar = (SeekBar) slidingMenu.findViewById(R.id.barVoiceProgress);
		seekBackButton = (ImageButton) slidingMenu.findViewById(R.id.btnLeft);
		seekForwardButton = (ImageButton) slidingMenu.findViewById(R.id.btnRight);
		bigControlButton = (ImageButton)slidingMenu.findViewById(R.id.btnBigControl);
		shareButton = (ImageButton) slidingMenu.findViewById(R.id.btnShare);
		pauseResumeButton = (ImageButton) slidingMenu.findViewById(R.id.btnPauseResume);
		nextSeriesButton = (ImageButton) slidingMenu.findViewById(R.id.btnNextSeries);
		previousSeriesButton = (ImageButton) slidingMenu.findViewById(R.id.btnPreviousSeries);
		videoPicView = (ImageView) slidingMenu.findViewById(R.id.imvControlVideoPic);
		durationView = (TextView) slidingMenu.findViewById(R.id.lblDuration);
		positionView = (TextView) slidingMenu.findViewById(R.id.lblCurrentPosition);
		progressBar = (SeekBar) slidingMenu.findViewById(R.id.barProgress);	
		wifiManager = (WifiManager) slidingMenu.getContext().getSystemService(Context.WIFI_SERVICE);
		// Both locks are only created here; the open and close listeners acquire and release them.
		wifiLock = wifiManager.createWifiLock("imove-wifi-lock");
		powerManager = (PowerManager) slidingMenu.getContext().getSystemService(Context.POWER_SERVICE);
		screenWakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK , "imove-dim-wake-lock");
		// One controller serves every button runnable.
		dongleClient = new DongleController();
		preferences = PreferenceManager.getDefaultSharedPreferences(slidingMenu.getContext());		
		
		/* 点击更换dongle连接的地址 */
		statusView.setOnClickListener(new SettingsClickListener(this));
		// Clicks on the root layout open SettingActivity, the same as clicks on the status text.
		rootLayout.setOnClickListener(new TitleSettingsClickListener(this));
		videoPicView.setOnClickListener(new PanelVideoPicClickListener(this));
		// Opening starts the service, registers the status receiver and may take a lock; closing
		// undoes those steps.
		slidingMenu.setOnOpenedListener(new MenuOpenedListener(this));
		slidingMenu.setOnCloseListener(new MenuClosedListener(this));
		pauseResumeButton.setOnClickListener(new PlayPauseClickListener(this));
		voiceImage.setOnClickListener(new VisibilityToggleListener(this));
		voiceSeekBar.setOnSeekBarChangeListener(new VoiceSeekBarListener(this));
		seekBackButton.setOnClickListener(new SeekBackClickListener(this));	
		seekForwardButton.setOnClickListener(new SeekForwardClickListener(this));
		stopButton.setOnClickListener(new PanelStopClickListener(this));
		nextSeriesButton.setOnClickListener(new PanelNextClickListener(this));
		previousSeriesButton.setOnClickListener(new PanelPreviousClickListener(this));
		bigControlButton.setOnClickListener(new PanelBigControlClickListener(this));
		shareButton.setOnClickListener(new PanelShareClickListener(this));
	}
	/**
	 * A missing success key counts as success, and success false only clears inPlaybackState. Keys
	 * such as isPlaying, duration and has_next are required: a missing one throws JSONException
	 * part way, leaving earlier fields updated and later ones stale.
	 */
	class PlayerStatusReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("player_status_action")){
				String status = intent.getStringExtra("status");
				try {
					JSONObject statusObj = null;
					if (status != null) {
						statusObj = new JSONObject(status);
					}
					// A null status extra changes nothing but still triggers a redraw through the
					// finally block.
					if (statusObj != null) {
						if (!statusObj.has("success") || statusObj.getBoolean("success")) {
							isPlaying = statusObj.getBoolean("isPlaying");
							inPlaybackState = statusObj.getBoolean("isInPlaybackState");
							videoName = statusObj.getString("video_name");
							if (statusObj.has("title")) {
								title = statusObj.getString("title");
							} else {
								title = null;
							}
							// Example: title Ep and sub_title 2 give "Ep - 2"; a sub_title without
							// a title is dropped.
							if (statusObj.has("sub_title") && title != null) {
								title += " - " + statusObj.getString("sub_title");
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
								// A status without a component is treated as video.
								component = "video";
							}
							duration = statusObj.getInt("duration");
							currentPosition = statusObj.getInt("current_position");
							maxVolume = statusObj.getInt("max_volume");
							volume = statusObj.getInt("volume");				
							hasNext = statusObj.getBoolean("has_next");
							hasPrevious = statusObj.getBoolean("has_previous");				
						} else {
							inPlaybackState = false;
						}
					}					
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					// Posted in finally, so the handler redraws after every broadcast, even a
					// malformed one.
					statusHandler.sendMessage(Message.obtain());
				}					
			}
		}
		
	}
	/**
	 * 将毫秒格式化成时分秒
	 */
	String formatTime(int timeMs) {
        int totalSeconds = timeMs / 1000;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        // The builder is shared across calls, so it is emptied before each format, and calls must
        // not overlap.
        formatBuilder.setLength(0);
        return hours > 0 ? formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
                : formatter.format("%02d:%02d", minutes, seconds).toString();
    }
	private StringBuilder formatBuilder = new StringBuilder();
    private Formatter formatter = new Formatter(formatBuilder, Locale.getDefault());

    /**
	 * 判断当前网络是否可用
	 */
	public boolean isNetworkConnected(Context context) {
		slidingMenu.getContext();
		ConnectivityManager cm = (ConnectivityManager)
				context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		return networkInfo != null && networkInfo.isConnected();
	}
	
	/**
	 * Wait limit in milliseconds, passed with each DongleController call from the next, previous,
	 * stop, play/pause and seek runnables.
	 */
	final int timeoutMillis = 5000;
	/**
	 * 停止后台服务
	 */
	public void stopDongleService() {
		// Does nothing unless slidingMenu.isSecondaryMenuShowing() returns true.
		if (slidingMenu.isSecondaryMenuShowing()) {
			slidingMenu.getContext().stopService(new Intent(slidingMenu.getContext(), DongleService.class));
		}
	}
	
	/**
	 * 开始后台服务
	 */
	public void startDongleService() {
		// Does nothing unless slidingMenu.isSecondaryMenuShowing() returns true.
		if (slidingMenu.isSecondaryMenuShowing()) {
			slidingMenu.getContext().startService(new Intent(slidingMenu.getContext(), DongleService.class));
		}
	}
	/**
	 * The activity must implement SlidingActivityBase for getSlidingMenu, and must be an Activity
	 * for the cast in showTitleBar.
	 */
	public ControlPanel(com.jeremyfeinstein.slidingmenu.lib.app.SlidingActivityBase activity) {
		this.activity = activity;
	}

}
