/*
 * Shows the settings screen: a preference list loaded from a resource under a custom title bar,
 * inside an activity with a sliding menu. onCreate attaches a click listener to each action entry,
 * puts the activity on SlidingMenuController's shared activity stack and builds the control-panel
 * menu. onResume and onPause start and stop the dongle service around the analytics calls. The
 * lock entry's summary is refreshed whenever the window regains focus. The back key first closes
 * or opens the sliding menu; when the primary menu is open, two presses within two seconds end the
 * process.
 */
package cn.sylevan.client.android;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.view.KeyEvent;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.imotion.imove_control_android.R;
import cn.sylevan.client.android.update.UpdateChecker;
import cn.sylevan.client.android.util.AccountHelper;
import cn.sharesdk.framework.ShareSDK;

import com.actionbarsherlock.view.MenuItem;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingPreferenceActivity;
import com.umeng.analytics.MobclickAgent;

public class PrefsActivity extends SlidingPreferenceActivity {
	/**
	 * Time in ms of the last back press that showed the exit prompt. Starting at 0 makes the first
	 * press always prompt, since the current time minus 0 is far above the window.
	 */
	private long lastBackPressTime = 0;
	/**
	 * Window in ms within which a second back press exits.
	 */
	private long backPressIntervalMs = 2000;

	LatestVersionChecker updateChecker;
	/**
	 * Created in onCreate; onResume and onPause dereference it, so it must be built before the
	 * first resume.
	 */
	private ControlPanel controlPanel;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		// The title layout is set before the preferences are added, so the findViewById calls
		// below find the title bar views in it.
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.title_prefsbase);
		addPreferencesFromResource(R.layout.activity_prefs);
		
		TextView lblTitleName = (TextView) findViewById(R.id.lblTitleName);
		String title = getResources().getString(R.string.main_tab_setting);
		lblTitleName.setText(title);
		
		ImageButton btnTitleMenu = (ImageButton) findViewById(R.id.btnTitleMenu);
		btnTitleMenu.setOnClickListener(new PrefsMenuToggleListener(PrefsActivity.this));
		
        // Needs the preferences already loaded, because findPreference returns null before
        // addPreferencesFromResource.
        updateLockSummary();

        // Each key must exist in the preference resource; otherwise findPreference gives null and
        // this call throws.
        findPreference("checkUpdate_preference").setOnPreferenceClickListener(new UpdateCheckListener(this));
        
        findPreference("about_preference").setOnPreferenceClickListener(new AboutClickListener(this));
        
        findPreference("feedback_preference").setOnPreferenceClickListener(new FeedbackClickListener(this));
        
        findPreference("checkCleanCache_preference").setOnPreferenceClickListener(new ClearCachePreferenceListener(this));
        
        findPreference("logout_preference").setOnPreferenceClickListener(new LogoutPreferenceListener(this));
        
        updateLogoutPreference();
        
        // shareSDK
        ShareSDK.initSDK(this);
        
        // Registers this instance on the controller's static activity stack, which outlives this
        // call.
        SlidingMenuController.activityStack.add(this);
        
        controlPanel = new ControlPanel(this);
		controlPanel.setupSlidingMenu();
		
		new SlidingMenuController(this).setup();
    }
	
	@Override
    protected void onResume() {
		// The dongle service runs only between resume and pause, so it is active only while this
		// screen is in front.
		controlPanel.startDongleService();
        super.onResume();
        MobclickAgent.onResume(this);
    }
	
	@Override
    protected void onPause()
	{
		controlPanel.stopDongleService();
		super.onPause();
        MobclickAgent.onPause(this);
    }
	
    /**
     * Enables the logout entry exactly when AccountHelper reports an account and disables it
     * otherwise. Package visibility lets code outside onCreate call it again to refresh the state.
     */
    final void updateLogoutPreference() {
    	Preference logoutPreference = findPreference("logout_preference");
    	if (AccountHelper.hasAccount(this)) {
    		logoutPreference.setEnabled(true);
    	} else {
    		logoutPreference.setEnabled(false);
    	}
    }

	/**
	 * Reads this package's versionName from PackageManager. If the lookup throws
	 * NameNotFoundException, the trace is printed and the empty default is returned.
	 */
	final String getVersionName() {
		String version = "";
		try {
			PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
    }
	
	/**
	 * Update checker that shows a toast when the installed version is already the latest, or when
	 * the version could not be checked.
	 */
	class LatestVersionChecker extends UpdateChecker {

		public LatestVersionChecker(Activity activity) {
			super(activity);
		}
		@Override
		public void onNoUpdate() {
			Toast.makeText(PrefsActivity.this, "当前已经是最新版本", Toast.LENGTH_SHORT).show();
		}
		@Override
		public void onCheckFailed() {
			Toast.makeText(PrefsActivity.this, "无法检查更新，请稍后再试", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * The home action finishes the activity, and the item is still passed on to the superclass
	 * afterwards.
	 */
	@Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onMenuItemSelected(featureId, item);
    }
	
	/**
	 * Shows the label of the currently selected lock value as the summary. If the stored value
	 * matches no entry, getEntry gives null and the summary is cleared.
	 */
	private void updateLockSummary() {
		ListPreference lockPreference = (ListPreference) findPreference("lock_preference");
		lockPreference.setSummary(lockPreference.getEntry());
	}
	
	@Override
    public void onWindowFocusChanged(boolean hasFocus) {
    	super.onWindowFocusChanged(hasFocus);
    	// Focus returns when, for example, the lock list dialog closes, so the summary then shows
    	// the new choice.
    	if (hasFocus) {
    		updateLockSummary();
    	}
    }
	
	@Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
    	if(keyCode == KeyEvent.KEYCODE_BACK){
			// With the menu state that getSlidingMenu().isMenuShowing() and getSlidingMenu().isSecondaryMenuShowing() test, back means exit; otherwise back
			// closes the menu through showContent() or toggles it, and the event is consumed.
			if (getSlidingMenu().isMenuShowing() && !getSlidingMenu().isSecondaryMenuShowing()) {
				// Example: a first press at 10000 ms with the last press at 0 gives 10000 > 2000,
				// so the toast shows and 10000 is stored. A second press at 11500 gives 1500, so
				// the app exits. A gap of exactly 2000 also exits.
				long currentTime = System.currentTimeMillis();
				long backPressInterval = currentTime - lastBackPressTime;
				if (backPressInterval > backPressIntervalMs) {
					Toast.makeText(this, "再按一次返回键退出", Toast.LENGTH_SHORT).show();
					lastBackPressTime = currentTime;
					return true;
				} else {
					finish();
					// Kills the whole app process right after finishing, not only this activity.
					android.os.Process.killProcess(android.os.Process.myPid());
				}
			} else {
				if (getSlidingMenu().isSecondaryMenuShowing()) {
					// Back from the secondary menu returns to the content.
					getSlidingMenu().showContent();
				} else {
					// Reached only when no menu is showing, so back from the content opens the
					// primary menu.
					getSlidingMenu().toggle();
				}
				return true;
			}
		} 
    	// Other key-up events fall through to onKeyUp of the superclass.
    	return super.onKeyUp(keyCode, event);
    }
}
