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

import com.jeremyfeinstein.slidingmenu.lib.a.d;

/**
 * Base for the app's screens. It wraps the subclass body in a shared layout, registers the
 * activity and handles back-key exit.
 */
public abstract class BaseActivity extends d {

	public LayoutInflater layoutInflater;
	private ControlPanel lifecycleMonitor;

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
		// The loader configuration is built and applied only when this check on the shared
		// instance returns false.
		if(!com.a.a.b.d_2.a().b()){
			com.a.a.b.c_2 displayImageOptions = new com.a.a.b.c_2.a()
			.a(R.drawable.ic_default_video)
			.a()
			.b()
			.a(Bitmap.Config.RGB_565)
			.a(com.a.a.b.a.d.EXACTLY)
			.c();
			// The size 1024 * 1024 * 15 is 15,728,640 bytes.
			com.a.a.b.e_2 config = new com.a.a.b.e_2.a(this)
			.a(2)
			.a(new com.a.a.a.b.a.d())
			.b(1024 * 1024 * 15)
			.a(displayImageOptions)
			.a();
			com.a.a.b.d_2.a().a(config);		
			Log.v("vidremote","init ImageLoader");
		}
		// The theme must be set before setContentView so the inflated views use it.
		setTheme(com.actionbarsherlock.R.style.Theme_Sherlock_Light_NoActionBar);
		
		layoutInflater = LayoutInflater.from(this);
		View activity_imovebase = layoutInflater.inflate(R.layout.activity_imovebase, null);
		LinearLayout activity_imovebase_layoutBody = (LinearLayout) activity_imovebase.findViewById(R.id.layoutBodyImoveBase);
		android.widget.LinearLayout.LayoutParams layoutParams = new android.widget.LinearLayout.LayoutParams(
				android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
				android.widget.LinearLayout.LayoutParams.MATCH_PARENT);
		// createBodyView runs before initViews, so it cannot rely on anything initViews prepares.
		activity_imovebase_layoutBody.addView(createBodyView(), layoutParams);

		setContentView(activity_imovebase);
		// This runs after setContentView, so subclasses can find views in both the shared layout
		// and their own body.
		initViews();
		
		// 初始化分享api
		ShareSDK.initSDK(this);			
		
		SlidingMenuController.activityStack.add(this);
		
		// lifecycleMonitor must exist before onResume, which starts the service through it.
		lifecycleMonitor = new ControlPanel(this);
		
		lifecycleMonitor.setupSlidingMenu();
		
		SlidingMenuController slidingMenuController = new SlidingMenuController(this);
		
		slidingMenuController.setup();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			
			// The first two branches consume the back press for the sliding menu. Only when
			// neither applies does the exit logic run.
			if (!h().e() && !h().f()){
				h().a();
				return true;
			}
			
			else if (h().f()) {
				h().d();
				return true;
			} 
			
			// 间隔时间内连续两次按下返回键时退出程序
			else {
				long lastTemp = System.currentTimeMillis();
				// Presses 1500 ms apart exit, while 2500 ms apart only show the toast again.
				// lastBackPressTime starts at 0, so the first press always shows the toast.
				if (lastTemp - lastBackPressTime > backPressIntervalMs) {
					Toast.makeText(this, "再按一次返回键退出", Toast.LENGTH_SHORT).show();
					lastBackPressTime = lastTemp;
					return true;
				} 
				else {
					finish();
					// The process is killed right after finish, so later lifecycle callbacks
					// cannot be relied on.
					android.os.Process.killProcess(android.os.Process.myPid());
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	public abstract View createBodyView();

	public abstract void initViews();

	@Override
	protected void onPause() {
		// The service is stopped on every pause and started on every resume, tying it to the
		// resumed state.
		lifecycleMonitor.stopDongleService();
		super.onPause();
	}

	@Override
	protected void onResume() {
		lifecycleMonitor.startDongleService();
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
