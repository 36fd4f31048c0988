/*
 * Common base for the app's screens. onCreate sets up the shared image loader once per process and
 * inflates the base layout. It fills that layout's body with the subclass's createContentView()
 * result, then calls initViews. It then starts the share SDK, adds the activity to
 * SlidingMenuController's stack, and builds the control panel and sliding menus. The control
 * panel's dongle service is started on each resume and stopped on each pause. The back key first
 * opens the menu, then returns from the secondary menu to content, and finally exits on a second
 * press within two seconds.
 */
package cn.sylevan.client.android;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.imotion.imove_control_android.R;
import cn.sharesdk.framework.ShareSDK;

import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

public abstract class BaseActivity extends SlidingFragmentActivity {

	public LayoutInflater layoutInflater;
	private ControlPanel controlPanel;

	/**
	 * 记录上一次按下返回键的时间
	 */
	private long lastBackPressTime = 0;

	/**
	 * 设置两次按下返回键退出软件的时间间隔
	 */
	private long backPressIntervalMs = 2000;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The first activity to be created configures the loader for the whole process, and later
		// activities reuse that setup.
		if(!com.nostra13.universalimageloader.core.ImageLoader.getInstance().isInited()){
			com.nostra13.universalimageloader.core.DisplayImageOptions displayImageOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.ic_default_video)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY)
			.build();
			com.nostra13.universalimageloader.core.ImageLoaderConfiguration config = new com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder(this)
			.threadPoolSize(2)
			.memoryCache(new com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache())
			.diskCacheSize(1024 * 1024 * 15)
			.defaultDisplayImageOptions(displayImageOptions)
			.build();
			com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(config);		
			Log.v("vidremote","init ImageLoader");
		}
		setTheme(com.actionbarsherlock.R.style.Theme_Sherlock_Light_NoActionBar);
		
		// This is assigned before createContentView runs, so subclasses may use layoutInflater
		// there.
		layoutInflater = LayoutInflater.from(this);
		View baseView = layoutInflater.inflate(R.layout.activity_imovebase, null);
		LinearLayout bodyLayout = (LinearLayout) baseView.findViewById(R.id.layoutBodyImoveBase);
		android.widget.LinearLayout.LayoutParams layoutParams = new android.widget.LinearLayout.LayoutParams(
				android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
				android.widget.LinearLayout.LayoutParams.MATCH_PARENT);
		// createContentView runs before initViews, so it cannot rely on anything initViews prepares.
		bodyLayout.addView(createContentView(), layoutParams);

		setContentView(baseView);
		initViews();
		
		// 初始化分享api
		ShareSDK.initSDK(this);			
		
		SlidingMenuController.activityStack.add(this);
		
		// controlPanel must exist before onResume, which starts the service through it.
		controlPanel = new ControlPanel(this);
		
		controlPanel.setupSlidingMenu();
		
		SlidingMenuController slidingMenuController = new SlidingMenuController(this);
		
		slidingMenuController.setup();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			
			// When no menu is open, the first back press opens the menu instead of leaving.
			if (!getSlidingMenu().isMenuShowing() && !getSlidingMenu().isSecondaryMenuShowing()){
				getSlidingMenu().toggle();
				return true;
			}
			
			else if (getSlidingMenu().isSecondaryMenuShowing()) {
				getSlidingMenu().showContent();
				return true;
			} 
			
			// 间隔时间内连续两次按下返回键时退出程序
			else {
				long currentTime = System.currentTimeMillis();
				// The comparison is strictly greater. With the last press at 10000 ms, a press at
				// 12500 shows the toast again and restarts the window, while a press at 11500 or
				// 12000 exits.
				if (currentTime - lastBackPressTime > backPressIntervalMs) {
					Toast.makeText(this, "再按一次返回键退出", Toast.LENGTH_SHORT).show();
					lastBackPressTime = currentTime;
					return true;
				} 
				else {
					finish();
					// Killing the process after finish also ends any other activities still on the
					// stack.
					android.os.Process.killProcess(android.os.Process.myPid());
				}
			}
		}
		return super.onKeyUp(keyCode, event);
	}

	public abstract View createContentView();

	/** Shows the control panel once something plays on the TV. */
	public void showPlayControl() {
		controlPanel.showPlayControl();
	}

	public abstract void initViews();

	@Override
	protected void onPause() {
		// This is paired with onResume, so the dongle service runs only between resume and pause.
		controlPanel.stopDongleService();
		super.onPause();
	}

	@Override
	protected void onResume() {
		controlPanel.startDongleService();
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
