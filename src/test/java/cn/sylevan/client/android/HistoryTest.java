/*
 * Robolectric tests for the history and favourites screen, reached through side menu row 0. They
 * cover play logs listed with their stop position, deleting logs and favourites on the server,
 * continuing an episode on a dongle with or without a prior connection, and favourites added while
 * the screen is away or before sign-in. Server state is checked through a second HTTP client that
 * shares the app client's cookie store, so it sees the signed-in session's lists. played writes a
 * log the way the player would and waits until the server lists it, so screens opened afterwards
 * can load it.
 */
package cn.sylevan.client.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.imotion.imove_control_android.R;
import cn.sylevan.client.android.domain.ImVideoDetail;
import cn.sylevan.client.android.model.UserInfo;
import cn.sylevan.client.android.sync.Services;
import cn.sylevan.client.android.util.JsonRequestTask;
import cn.sylevan.stub.AppDriver;
import cn.sylevan.stub.Dongle;

import com.jeremyfeinstein.slidingmenu.lib.app.SlidingActivityBase;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

	/** The device id AppDriver gives the phone. */
	private static final String PHONE = "860000000000001";

	@Before
	public void setUp() throws Exception {
		AppDriver.freshProcess();
	}

	/** Opens the history and favourites screen from the side menu (row 0). */
	private HistoryFavoriteActivity historyScreen(Activity from) {
		((SlidingActivityBase) from).getSlidingMenu().toggle();
		// The menu is toggled open first; Screens.menuRow then picks row 0 and returns the started
		// screen.
		return (HistoryFavoriteActivity) Screens.menuRow(from, 0);
	}

	/** Taps a video on the home screen (row 1 is the first category) and waits for its detail. */
	private ContentActivity openVideo(Activity home, int row, int cell) {
		ListView list = (ListView) home.findViewById(R.id.lstRecommend);
		// Waits until the recommend list has more than row entries, so the requested row exists.
		assertTrue(AppDriver.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > row, 10000));
		// The row is built through the adapter rather than taken from attached children, then its
		// bottom grid gets the cell click.
		GridView grid = (GridView) list.getAdapter().getView(row, null, list).findViewById(R.id.gridRecommendButtom);
		grid.performItemClick(grid.getAdapter().getView(cell, null, grid), cell, cell);
		ContentActivity content = (ContentActivity) AppDriver.follow(home, 5000);
		// A non-null currentUrl is taken as the detail screen having loaded; this can take up to
		// 15 s.
		assertTrue(AppDriver.waitFor(() -> content.currentUrl != null, 15000));
		return content;
	}

	/**
	 * Builds a view for every adapter position with getView, so rows that are not attached also
	 * count. continueButton and longPress, by contrast, only search attached children.
	 */
	private static List<String> rows(AdapterView<?> list) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			texts.addAll(AppDriver.shownTexts(list.getAdapter().getView(i, null, list)));
		}
		return texts;
	}

	/**
	 * Matches on the first shown text with startsWith, so an episode row whose text is the title
	 * plus an episode suffix still matches. The first match wins, and an AssertionError is thrown
	 * if nothing matches.
	 */
	private static void pick(AdapterView<?> list, String title) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (AppDriver.shownTexts(row).get(0).startsWith(title)) {
				list.performItemClick(row, i, i);
				return;
			}
		}
		throw new AssertionError(title + " is not listed");
	}

	/** Holds a finger on the item with the title till the list takes it as a long press. */
	private static void longPress(AdapterView<?> list, String title) {
		// The last attached child containing the title is used. If none contains it, item stays
		// null and the next line throws a NullPointerException.
		View item = null;
		for (int i = 0; i < list.getChildCount(); i++) {
			if (AppDriver.shownTexts(list.getChildAt(i)).contains(title)) {
				item = list.getChildAt(i);
			}
		}
		float x = item.getLeft() + item.getWidth() / 2f, y = item.getTop() + item.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Idling one second between ACTION_DOWN and ACTION_UP at the item's centre outlasts the
		// long-press timeout, so the grid reports a long press rather than a click.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
	}

	/** The video ids of a list the stand-in server gives the app's session (its cookies, another connection). */
	private static List<Integer> server(Activity activity, String url, String array) {
		try {
			DefaultHttpClient client = new DefaultHttpClient();
			// Sharing the app client's cookie store lets this separate client act as the signed-in
			// session.
			client.setCookieStore(JsonRequestTask.getHttpClient(activity).getCookieStore());
			// The UTF-8 body is parsed as a JSON object, and each item of the named array
			// contributes its "videoId". Any failure is rethrown as IllegalStateException, so
			// waitFor lambdas need no checked exceptions.
			String body = EntityUtils.toString(client.execute(new HttpGet(url)).getEntity(), "UTF-8");
			JSONArray items = new JSONObject(body).getJSONArray(array);
			List<Integer> ids = new ArrayList<Integer>();
			for (int i = 0; i < items.length(); i++) {
				ids.add(items.getJSONObject(i).getInt("videoId"));
			}
			return ids;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static List<Integer> loggedVideos(Activity activity) {
		// Play logs are filtered by the PHONE device id and read from the "result" array.
		return server(activity, "http://video-api.example/api/log/play/list/?phoneId=" + PHONE, "result");
	}

	private static List<Integer> favourites(Activity activity) {
		// Favourites are read from the "collects" array.
		return server(activity, "http://api.example/api/collect/list/", "collects");
	}

	/** The log the player writes on exit: an episode and the second it stopped at. */
	private static void played(Activity activity, int videoId, String title, int webFirmId, int index, int seconds) {
		ImVideoDetail v = new ImVideoDetail();
		v.setId(videoId);
		v.setTitle(title);
		// Writes through the app's history store with the given site id, episode index and stop
		// second, then waits up to 5 s until the server lists the video.
		Services.getHistoryStore(activity).addPlayLog(activity, v, webFirmId, index, seconds, 2700);
		assertTrue(AppDriver.waitFor(() -> loggedVideos(activity).contains(videoId), 5000));
	}

	/**
	 * Searches attached rows only and returns the continue button of the first row whose first
	 * text starts with the title.
	 */
	private static View continueButton(ListView list, String title) {
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (AppDriver.shownTexts(row).get(0).startsWith(title)) {
				return row.findViewById(R.id.btnContinue);
			}
		}
		throw new AssertionError(title + " is not shown");
	}

	// Job 1: a video played on the phone is listed with the second it stopped at.
	@Test
	public void videoPlayedOnPhoneIsListedWithPosition() {
		Activity home = Screens.openHome();
		Screens.signIn(home);
		// Row 1, cell 0 is video 3, which is the id checked on the server and the title awaited
		// below.
		ContentActivity content = openVideo(home, 1, 0);
		content.playLocalButton.performClick();
		VideoViewPlayingActivity player = (VideoViewPlayingActivity) AppDriver.follow(content, 20000);
		assertTrue(AppDriver.waitFor(() -> player.videoView.isPlaying(), 5000));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(42));
		// Back down and up brings up a confirm dialog. Its positive button exits the player, and
		// the exit is what sends the log.
		player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(AppDriver.waitFor(() -> loggedVideos(content).contains(3), 5000));
		HistoryFavoriteActivity screen = historyScreen(content);
		ListView list = screen.historyFragment.getListView();
		assertTrue(AppDriver.waitFor(() -> rows(list).contains("星际远航"), 5000));
		// the player starts a moment after it opens
		assertTrue(rows(list).toString(), rows(list).stream().anyMatch(t -> t.matches("上次播放： 00:00:4[0-2]")));
	}

	// Job 2: edit, pick a row, delete: the log goes from the list and from the server.
	@Test
	public void deletingHistoryRemovesItOnServer() {
		Activity home = Screens.openHome();
		Screens.signIn(home);
		played(home, 1, "功夫之王", 5, 1, 60);
		HistoryFavoriteActivity screen = historyScreen(home);
		ListView list = screen.historyFragment.getListView();
		assertTrue(AppDriver.waitFor(() -> rows(list).contains("功夫之王"), 5000));
		// The edit button puts the list into edit mode, so pick selects the row instead of opening
		// it.
		screen.findViewById(R.id.btnHistoryFavoriteTitleEdit).performClick();
		pick(list, "功夫之王");
		// Delete through the action mode menu. The server must then drop video 1, and edit mode
		// must end.
		assertTrue(screen.historyFragment.actionMode.getMenu().performIdentifierAction(R.id.actionDelete, 0));
		assertTrue(AppDriver.waitFor(() -> !loggedVideos(screen).contains(1), 5000));
		assertTrue(AppDriver.waitFor(() -> !screen.historyFragment.isInEditMode(), 5000));
		assertFalse(rows(list).contains("功夫之王"));
	}

	// Job 3: continue sends the episode to the connected dongle at the second it stopped, signed in.
	@Test
	public void continueSendsEpisodeToTvAtPosition() {
		// Stores Dongle.SSID as the selected device before the home screen opens. The test then
		// waits for UserInfo.getCurrent before signing in.
		SettingActivity.setSelectedDongle(RuntimeEnvironment.getApplication(), Dongle.SSID);
		Activity home = Screens.openHome();
		assertTrue(AppDriver.waitFor(() -> UserInfo.getCurrent() != null, 8000));
		Screens.signIn(home);
		played(home, 5, "宫廷往事", 5, 3, 90);
		HistoryFavoriteActivity screen = historyScreen(home);
		ListView list = screen.historyFragment.getListView();
		assertTrue(AppDriver.waitFor(() -> rows(list).contains("宫廷往事 - 第3集"), 5000));
		continueButton(list, "宫廷往事").performClick();
		Screens.waitDongle("sub_title", "第3集");
		assertEquals("宫廷往事", Dongle.state().get("title"));
		// The log said 90 s and the dongle receives at least 90000, so the position is sent in
		// milliseconds.
		assertTrue((Integer) Dongle.state().get("current_position") >= 90000);
		Screens.waitDongle("account", "10000001");
		// After sending, the screen's secondary sliding menu is open.
		assertTrue(screen.getSlidingMenu().isSecondaryMenuShowing());
	}

	// Job 3 without a dongle: the dialog opens the device screen; once connected there, the film goes to the TV.
	@Test
	public void continueWithoutDongleConnectsThenPlays() {
		Activity home = Screens.openHome();
		Screens.signIn(home);
		played(home, 2, "开心假期", 9, 1, 75);
		HistoryFavoriteActivity screen = historyScreen(home);
		ListView list = screen.historyFragment.getListView();
		assertTrue(AppDriver.waitFor(() -> rows(list).contains("开心假期"), 5000));
		continueButton(list, "开心假期").performClick();
		// With no dongle selected, continue first asks with a dialog, and its positive button
		// leads to the device screen.
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否连接到手机棒设备", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the pending main-looper work so the device screen's start is recorded.
		shadowOf(Looper.getMainLooper()).idle();
		IntentForResult open;
		// screens started earlier are queued first
		do {
			open = shadowOf(screen).getNextStartedActivityForResult();
		} while (!open.intent.getComponent().getClassName().equals(SettingActivity.class.getName()));
		// Only the low 16 bits of the request code are compared with 100.
		assertEquals(100, open.requestCode & 0xffff);
		SettingActivity device = (SettingActivity) AppDriver.start(open.intent);
		ListView devices = (ListView) device.findViewById(R.id.lvSettingDevices);
		assertTrue(AppDriver.waitFor(() -> rows(devices).contains(Dongle.SSID), 10000));
		pick(devices, Dongle.SSID);
		// The wait's result is ignored. The newest dialog's first list item is clicked once a new
		// dialog appears after the device pick.
		AppDriver.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != ask, 8000);
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
		assertTrue(AppDriver.waitFor(device::isFinishing, 8000));
		// The device screen's result code and intent are passed back to the history screen by
		// hand. That delivery is what sends the film to the dongle.
		shadowOf(screen).receiveResult(open.intent, shadowOf(device).getResultCode(), shadowOf(device).getResultIntent());
		Screens.waitDongle("video_name", "开心假期");
		// The log said 75 s, so the dongle must get at least 75000.
		assertTrue((Integer) Dongle.state().get("current_position") >= 75000);
	}

	// Jobs 4 and 6: a favourite added on the detail screen is in the tab, opens the detail, and delete removes it.
	@Test
	public void favouriteFromDetailIsListedOpenedAndDeleted() {
		Activity home = Screens.openHome();
		Screens.signIn(home);
		ContentActivity content = openVideo(home, 1, 0);
		content.findViewById(R.id.btnContentFavorite).performClick();
		assertTrue(AppDriver.waitFor(() -> favourites(content).contains(3), 10000));
		HistoryFavoriteActivity screen = historyScreen(content);
		LinearLayout tabs = (LinearLayout) screen.findViewById(R.id.layoutHistoryFavorite);
		// Index 3 is the bottom compound drawable. The selected tab carries it, and the history
		// tab starts out selected.
		assertNotNull(((TextView) tabs.getChildAt(0)).getCompoundDrawables()[3]);
		tabs.getChildAt(1).performClick();
		// the strip moves under the favourites tab
		assertNull(((TextView) tabs.getChildAt(0)).getCompoundDrawables()[3]);
		assertNotNull(((TextView) tabs.getChildAt(1)).getCompoundDrawables()[3]);
		GridView grid = (GridView) screen.findViewById(R.id.gridFavorite);
		assertTrue(rows(grid).contains("星际远航"));

		pick(grid, "星际远航");
		// Clicking the favourite opens the detail screen with "videosId" set to 3.
		assertEquals(3, shadowOf(screen).getNextStartedActivity().getIntExtra("videosId", -1));

		// A long press on the grid item starts the favourite fragment's action mode, whose delete
		// removes the item on the server and ends edit mode.
		longPress(grid, "星际远航");
		assertTrue(screen.favoriteFragment.actionMode.getMenu().performIdentifierAction(R.id.actionDelete, 0));
		assertTrue(AppDriver.waitFor(() -> !favourites(screen).contains(3), 10000));
		assertTrue(AppDriver.waitFor(() -> !screen.favoriteFragment.isInEditMode(), 5000));
		assertFalse(rows(grid).contains("星际远航"));
	}

	// Job 4: a favourite added while the screen is away shows on return, in place of the empty
	// note; the screen turned still edits.
	@Test
	public void favouriteAddedWhileAwayShowsOnReturnAndTurnedScreenEdits() {
		Activity home = Screens.openHome();
		((SlidingActivityBase) home).getSlidingMenu().toggle();
		Screens.clickMenuRow(home, 0);
		// Built through a controller so that pause, stop, restart and recreate can be driven
		// directly.
		ActivityController<HistoryFavoriteActivity> screen = Robolectric.buildActivity(HistoryFavoriteActivity.class,
				shadowOf(home).getNextStartedActivity()).setup();
		GridView grid = (GridView) screen.get().findViewById(R.id.gridFavorite);
		// With no favourites, the grid is GONE.
		assertEquals(View.GONE, grid.getVisibility());
		screen.pause().stop();
		Services.getFavoriteStore(home).addFavoriteVideo(home, 7, "首尔之恋", null, 2, null, null);
		// The favourite was added while the screen was stopped. After restart and resume, the grid
		// is visible and lists it, so the screen reloads on return.
		screen.restart().start().resume();
		assertEquals(View.VISIBLE, grid.getVisibility());
		assertTrue(rows(grid).contains("首尔之恋"));
		// After recreate, the edit button must still put the recreated screen's history fragment
		// into edit mode.
		screen.recreate();
		screen.get().findViewById(R.id.btnHistoryFavoriteTitleEdit).performClick();
		assertTrue(screen.get().historyFragment.isInEditMode());
	}

	// Job 5: a favourite kept without an account reaches the server when signing in.
	@Test
	public void favouriteSavedBeforeSignInReachesServer() {
		Activity home = Screens.openHome();
		// The favourite is stored before any sign-in; signing in must bring video 7 to the server
		// within 10 s.
		Services.getFavoriteStore(home).addFavoriteVideo(home, 7, "首尔之恋", null, 2, null, null);
		Screens.signIn(home);
		assertTrue(AppDriver.waitFor(() -> favourites(home).contains(7), 10000));
		HistoryFavoriteActivity screen = historyScreen(home);
		((LinearLayout) screen.findViewById(R.id.layoutHistoryFavorite)).getChildAt(1).performClick();
		assertTrue(rows((GridView) screen.findViewById(R.id.gridFavorite)).contains("首尔之恋"));
	}
}
