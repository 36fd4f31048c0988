/*
 * Shows the splash screen while startup data loads, then moves to the guide or the recommend
 * screen. onCreate reads the account, applies default preferences and calls loadData. loadData
 * posts a 20-second timeout message to SplashHandler, starts the menu request and starts loading
 * subscriptions and play logs. When the menu arrives, MenuLoadTask caches it, stores the parsed
 * category list in EnvData and compares finishedTasks with expectedTasks. Once the count is
 * reached, it cancels the timeout and navigates.
 */
package cn.sylevan.client.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.widget.FrameLayout;

import cn.imotion.imove_control_android.R;
import cn.sylevan.client.android.sync.AppDatabase;
import cn.sylevan.client.android.domain.EnvData;
import cn.sylevan.client.android.domain.JsMenuList;
import cn.sylevan.client.android.sync.Services;
import cn.sylevan.client.android.util.AccountHelper;
import cn.sylevan.client.android.util.JsonMapper;
import cn.sylevan.client.android.util.JsonRequestTask;

import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class SplashActivity extends Activity {
	private WifiManager wifiManager;
	private FrameLayout splashLayout;
	private String userId;
	
	JsonMapper jsonParser = new JsonMapper();
	/**
	 * These counters are compared in MenuLoadTask.onResult; when a user id exists, expectedTasks
	 * becomes 2, so one finished task is not enough to navigate.
	 */
	int expectedTasks = 1;
	int finishedTasks = 0;
	private AppDatabase appDataStore;
	
	Handler timeoutHandler = new SplashHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		userId = AccountHelper.getAccountNum(this);
		//全局属性声明(Guide Preference)
		PreferenceManager.setDefaultValues(this, R.layout.activity_prefs, false);
		
		splashLayout = (FrameLayout) findViewById(R.id.layoutSplash);
		wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
		appDataStore = AppDatabase.getInstance(this);
		
		loadData();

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
	
	@Override
	public void onBackPressed() {
		// pass event to parent, which will consume the event
		super.onBackPressed();
		// After the default back handling, the activity finishes and the process exits, so the
		// pending requests and the timeout never complete.
		finish();
		System.exit(0);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		// Only messages whose what is 20000 are removed here.
		if (timeoutHandler.hasMessages(20000)) {
			timeoutHandler.removeMessages(20000);	
		}
		
	}

	/**
	 * Reads the guide preference.
	 * 
	 * @param context
	 * @return boolean : the value of the "guide_preference" setting.
	 */
	private boolean shouldShowGuide(Context context) {
		// A missing key reads as false, so the recommend screen is the default target.
		SharedPreferences guidePreferences =
				PreferenceManager.getDefaultSharedPreferences(context);
		
		if(guidePreferences.getBoolean("guide_preference", false)){
			return true;
		}
		return false;
	}
	
	/**
	 * Both targets receive isSplash=true, and finish removes the splash from the back stack so
	 * Back does not return to it.
	 */
	final void navigateNext() {		
		if (shouldShowGuide(this)) {
			Intent intent = new Intent(SplashActivity.this,
					GuideActivity.class);
			intent.putExtra("isSplash", true);
			startActivity(intent);
		} else {
			Intent intent = new Intent(SplashActivity.this,
					RecommendActivity.class);
			intent.putExtra("isSplash", true);
			startActivity(intent);

		}
		finish();
	}

	private void loadData() {
		// Posts message what 0 after 20 000 ms; onResult removes it if navigation happens first.
		timeoutHandler.sendEmptyMessageDelayed(0, 20000L);
		new MenuLoadTask(this).execute("http://video-v3.service.example/api/menu/");
		
		// Subscriptions are fetched only for a logged-in user, while play logs load in either
		// case.
		if (userId != null) {
			Services.getSpecialTopicStore(this).fetchSubscriptions(this);
		}
		
		Services.getHistoryStore(this).loadPlayLogs(this, null);

	}
	class MenuLoadTask extends JsonRequestTask {
		final SplashActivity outer = SplashActivity.this;
		public MenuLoadTask(Context context) {
			super(context);
		}

		@Override
		protected void onResult(JSONObject result) {
			
			EnvData.splashActivityIn = "in";
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(SplashActivity.this.getApplicationContext());
			SharedPreferences.Editor editor = prefs.edit();
			// The raw menu JSON is cached under "categoryMenu", and commit writes it synchronously
			// before parsing continues.
			editor.putString("categoryMenu", result.toString());
			editor.commit();
			
			EnvData.setSubscriptionsCategoryList(jsonParser.readValue(result.toString(), JsMenuList.class)
					.getResult());
	
			// The lock is this MenuLoadTask instance, so it orders only code that synchronizes on
			// the same task.
			synchronized (this) {
				finishedTasks++;

				// With a user id, the category request starts and expectedTasks becomes 2; this
				// call has counted only 1, so navigation waits. Without one, 1 >= 1 and navigation
				// happens at once.
				if(userId != null)
				{
				expectedTasks = 2;
				new SplashCategoryTask(this, SplashActivity.this).execute("http://video-v3.service.example/api/accountcategory/list/");
				}
				else
				{
				expectedTasks = 1;
				}
				
				if (finishedTasks >= expectedTasks) {
					timeoutHandler.removeMessages(0);
					navigateNext();
				}
			}
		}
	}

}
