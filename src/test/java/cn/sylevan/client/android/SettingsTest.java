/*
 * Tests the update check, the settings screen's rows, cache clearing, logout, and the licence,
 * shop and share screens. Each test starts from a fresh process with publishVersion(null) and
 * external storage reported as mounted; tests that need a particular version reply publish their
 * own JSON before opening any screen. Settings are reached through menu row 10 of the home screen,
 * and each preference row is clicked by finding it in the list adapter. Dialogs and toasts are
 * awaited by polling Robolectric's shadows for the latest one.
 */
package cn.sylevan.client.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import cn.imotion.imove_control_android.R;
import cn.sylevan.client.android.util.AccountHelper;
import cn.sylevan.stub.AppDriver;
import cn.sylevan.stub.ContentServer;

import com.umeng.fb.ConversationActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Before
	public void setUp() throws Exception {
		AppDriver.freshProcess();
		// With null, the first update test still expects the app to offer version 2.1.40; the
		// other update tests publish their own version text before opening the home screen.
		ContentServer.publishVersion(null);
		// The phone has its SD card in.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	private PrefsActivity openSettings() {
		RecommendActivity home = Screens.openHome();
		// Menu row 10 leads to PrefsActivity.
		Screens.clickMenuRow(home, 10);
		return (PrefsActivity) AppDriver.follow(home, 5000);
	}

	/**
	 * Clicks a preference the way a finger would, by finding the list row whose adapter item is
	 * that same Preference object.
	 */
	private static void clickPreference(PrefsActivity prefs, String key) {
		Preference preference = prefs.findPreference(key);
		ListView list = prefs.getListView();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i) == preference) {
				// A new row view from getView is handed to performItemClick along with the row's
				// position and id.
				list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
				return;
			}
		}
		// Fails the test when no row holds the preference.
		fail("no preference row " + key);
	}

	private static AlertDialog waitForDialog(String messagePart) {
		// The one-element array lets the lambda hand out the dialog it checked last, which is the
		// one that matched once the wait succeeds.
		AlertDialog[] found = new AlertDialog[1];
		assertTrue("no dialog with " + messagePart, AppDriver.waitFor(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			CharSequence m = d == null ? null : shadowOf(d).getMessage();
			found[0] = d;
			// The dialog must be showing and its message must contain the given part; a dismissed
			// dialog with the right text does not count.
			return d != null && d.isShowing() && m != null && m.toString().contains(messagePart);
		}, 10000));
		return found[0];
	}

	/**
	 * Returns the wait's outcome, so callers assert on it themselves.
	 */
	private static boolean waitForToast(String text) {
		return AppDriver.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000);
	}

	// Update check

	@Test
	public void updateAtStartDownloadsAndRefusesApkNotSignedLikeApp() {
		RecommendActivity home = Screens.openHome();
		AlertDialog question = waitForDialog("发现新版本(2.1.40)");
		assertTrue(shadowOf(question).getMessage().toString().contains("修复若干问题"));
		// Agreeing to the update starts the download and opens a progress dialog.
		Screens.press(question, DialogInterface.BUTTON_POSITIVE);

		AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("版本更新", shadowOf(progress).getTitle().toString());
		ProgressBar bar = (ProgressBar) progress.findViewById(R.id.pb_update_progress);
		// Waits up to 15 s for the progress dialog to close.
		assertTrue(AppDriver.waitFor(() -> !progress.isShowing(), 15000));
		// A full bar shows the whole file arrived before it was refused.
		assertEquals(100, bar.getProgress());
		// The downloaded file is refused, deleted, and no installer is started.
		File apk = new File(Environment.getExternalStorageDirectory(), "IMOVE/APK/手机棒.apk");
		assertFalse(apk.exists());
		// Drains every started intent; none may be an ACTION_VIEW, which would hand the file to an
		// installer.
		for (Intent started; (started = shadowOf(home).getNextStartedActivity()) != null;) {
			assertFalse(Intent.ACTION_VIEW.equals(started.getAction()));
		}
		// Refusing the file leaves the home screen running.
		assertFalse(home.isFinishing());
	}

	@Test
	public void settingsCheckSaysLatestForSameVersion() {
		// Version 1.0 is the one the about box shows for the app, and upgrade 0 means no forced
		// upgrade, so the check reports the app as current.
		ContentServer.publishVersion("{\"version\":\"1.0\",\"apkUrl\":\"http://download.vendor.example/apk/update/sjbsp/sjbsp.apk\",\"message\":\"\",\"upgrade\":0}");
		PrefsActivity prefs = openSettings();
		clickPreference(prefs, "checkUpdate_preference");
		assertTrue(waitForToast("当前已经是最新版本"));
	}

	@Test
	public void settingsCheckSaysCannotCheckForUnreadableVersionFile() {
		// A body that is not version JSON must give the cannot-check toast rather than a crash or
		// an offer.
		ContentServer.publishVersion("<html>503</html>");
		PrefsActivity prefs = openSettings();
		clickPreference(prefs, "checkUpdate_preference");
		assertTrue(waitForToast("无法检查更新，请稍后再试"));
	}

	@Test
	public void failedApkDownloadClosesProgressAndSaysSo() {
		// Upgrade 1 is a forced upgrade, and the download from this address is expected to fail.
		ContentServer.publishVersion("{\"version\":\"2.1.41\",\"apkUrl\":\"http://download.vendor.example/apk/update/sjbsp/gone\",\"message\":\"m\",\"upgrade\":1}");
		Screens.openHome();
		// A forced upgrade starts the download without asking.
		assertTrue(AppDriver.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000));
		AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("版本更新", shadowOf(progress).getTitle().toString());
		assertTrue(waitForToast("更新下载失败"));
		// The progress dialog is already closed by the time the failure toast shows.
		assertFalse(progress.isShowing());
	}

	// Settings

	@Test
	public void aboutShowsVersionName() {
		PrefsActivity prefs = openSettings();
		clickPreference(prefs, "about_preference");
		// The about dialog's message carries the version name 1.0.
		waitForDialog("版本: 1.0");
	}

	@Test
	public void feedbackOpensFeedbackScreen() {
		PrefsActivity prefs = openSettings();
		clickPreference(prefs, "feedback_preference");
		// The feedback row starts the feedback conversation screen directly.
		Intent started = shadowOf(prefs).getNextStartedActivity();
		assertEquals(ConversationActivity.class.getName(), started.getComponent().getClassName());
	}

	@Test
	public void lockChoiceIsSavedAndShownAsSummary() {
		PrefsActivity prefs = openSettings();
		Preference lock = prefs.findPreference("lock_preference");
		assertEquals("不保持", String.valueOf(lock.getSummary()));
		clickPreference(prefs, "lock_preference");
		AlertDialog choices = ShadowAlertDialog.getLatestAlertDialog();
		// Item 0 is stored as the string "0".
		shadowOf(choices).clickOnItem(0);
		// The dismissal ListPreference posts to the dialog's window, which Robolectric never runs.
		choices.dismiss();
		// Runs the tasks posted to the main looper, including those from the dismissal.
		shadowOf(Looper.getMainLooper()).idle();
		// The summary follows when the screen gets the focus back from the dialog.
		prefs.onWindowFocusChanged(true);
		assertEquals("保持屏幕常亮", String.valueOf(lock.getSummary()));
		// The choice lands in the default shared preferences under the preference's own key.
		assertEquals("0", PreferenceManager.getDefaultSharedPreferences(prefs).getString("lock_preference", null));
	}

	/** Pictures in the disc cache, leaving out its journal. */
	private static long cachedFiles(File dir) {
		// Counts the entries of the cache folder whose names do not start with journal.
		return Arrays.stream(dir.list()).filter(name -> !name.startsWith("journal")).count();
	}

	@Test
	public void clearCacheEmptiesImageLoaderCaches() {
		PrefsActivity prefs = openSettings();
		ImageLoader loader = ImageLoader.getInstance();
		File disk = loader.getDiskCache().getDirectory();
		// Waits until images are in both the memory and the disk cache, so emptying them can be
		// seen.
		assertTrue(AppDriver.waitFor(() -> !loader.getMemoryCache().keys().isEmpty() && cachedFiles(disk) > 0, 10000));
		clickPreference(prefs, "checkCleanCache_preference");
		// Confirming the dialog clears both caches; the checks follow with no wait.
		Screens.press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(loader.getMemoryCache().keys().isEmpty());
		assertEquals(0, cachedFiles(disk));
		assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void logoutClearsAccount() {
		RecommendActivity home = Screens.openHome();
		// Signs in with a fixed account, passing false and an empty callback, then waits until an
		// account is stored.
		AccountHelper.login(home, "10000001", "123456", false, () -> {});
		assertTrue(AppDriver.waitFor(() -> AccountHelper.hasAccount(home), 10000));
		Screens.clickMenuRow(home, 10);
		PrefsActivity prefs = (PrefsActivity) AppDriver.follow(home, 5000);
		// Logout is enabled only while an account is stored, and it becomes disabled once logout
		// succeeds.
		assertTrue(prefs.findPreference("logout_preference").isEnabled());
		clickPreference(prefs, "logout_preference");
		Screens.press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(waitForToast("注销成功"));
		assertFalse(AccountHelper.hasAccount(prefs));
		assertFalse(prefs.findPreference("logout_preference").isEnabled());
	}

	// Licence, shop, share

	@Test
	public void licenceOpensFromRegisterInWebView() {
		RecommendActivity home = Screens.openHome();
		// Opens the screens in a chain: menu row 0 and the user name lead to login, then register,
		// then the licence, each reached through a 5 s follow.
		Screens.clickMenuRow(home, 0);
		home.getSlidingMenu().findViewById(R.id.lblMainMenuUserName).performClick();
		Activity login = AppDriver.follow(home, 5000);
		login.findViewById(R.id.btnLoginRegister).performClick();
		Activity register = AppDriver.follow(login, 5000);
		register.findViewById(R.id.lblLicense).performClick();
		Activity licence = AppDriver.follow(register, 5000);
		WebView page = (WebView) licence.findViewById(R.id.license_content);
		// The licence WebView must have loaded the licence page's address.
		assertEquals("http://user.app.example/yhxy.html", shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void shopButtonsOpenShopPagesInBrowser() {
		RecommendActivity home = Screens.openHome();
		Screens.clickMenuRow(home, 12);
		Activity shop = AppDriver.follow(home, 5000);
		// Button i must start an ACTION_VIEW whose host is hosts[i]; each click consumes one
		// started intent.
		int[] buttons = {R.id.btnShoppingToTm, R.id.btnShoppingToAmazon, R.id.btnShoppingToYiHaoDian};
		String[] hosts = {"detail.tmall.com", "www.amazon.cn", "m.1mall.com"};
		for (int i = 0; i < buttons.length; i++) {
			shop.findViewById(buttons[i]).performClick();
			Intent started = shadowOf(shop).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, started.getAction());
			assertEquals(hosts[i], started.getData().getHost());
		}
	}

	private static PopupWindow latestPopup() {
		// Read from the application shadow, so it finds the newest popup from any screen.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	@Test
	public void shareFromBannerAndMenuShowsTargets() {
		RecommendActivity home = Screens.openHome();
		// The first banner page's view is built straight from the pager's adapter, and clicking it
		// opens the share popup.
		View firstPage = (View) home.bannerPager.getAdapter().instantiateItem(home.bannerPager, 0);
		firstPage.performClick();
		PopupWindow popup = latestPopup();
		assertTrue(popup.isShowing());
		// Picking a share target closes the popup.
		popup.getContentView().findViewById(R.id.imvShareEmail).performClick();
		assertFalse(popup.isShowing());

		Screens.clickMenuRow(home, 13);
		PopupWindow again = latestPopup();
		// Menu row 13 opens a second, separate share popup.
		assertTrue(again != popup && again.isShowing());
		again.getContentView().findViewById(R.id.btnShareDismiss).performClick();
		assertFalse(again.isShowing());
	}
}
