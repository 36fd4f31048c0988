package cn.sylevan.client.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.imotion.imove_control_android.R;
import cn.sylevan.client.android.domain.ImVideoDetail;
import cn.sylevan.client.android.sync.Services;
import cn.sylevan.client.android.util.AccountHelper;
import cn.sylevan.client.android.util.Md5Utils;
import cn.sylevan.stub.AppDriver;
import cn.sylevan.stub.ContentServer;

import com.jeremyfeinstein.slidingmenu.lib.app.SlidingActivityBase;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

	@Before
	public void setUp() throws Exception {
		AppDriver.freshProcess();
	}

	private Activity home() {
		Activity home = AppDriver.follow(AppDriver.launch(), 15000);
		assertTrue(home instanceof RecommendActivity);
		return home;
	}

	private void signIn(Activity activity) {
		AccountHelper.login(activity, "10000001", Md5Utils.md5("123456"), true, null);
		assertTrue(AppDriver.waitFor(() -> AccountHelper.hasAccount(activity), 10000));
	}

	private Activity menuRow(Activity from, int row) {
		((SlidingActivityBase) from).getSlidingMenu().toggle();
		LinearLayout tabs = (LinearLayout) ((SlidingActivityBase) from).getSlidingMenu().findViewById(R.id.layoutTabMain);
		List<View> rows = new ArrayList<View>();
		for (int i = 0; i < tabs.getChildCount(); i++) {
			if (tabs.getChildAt(i) instanceof LinearLayout) {
				rows.add(tabs.getChildAt(i));
			}
		}
		rows.get(row).performClick();
		return AppDriver.follow(from, 5000);
	}

	/** Opens the history and favourites screen from the side menu (row 0). */
	private HistoryFavoriteActivity historyScreen(Activity from) {
		return (HistoryFavoriteActivity) menuRow(from, 0);
	}

	/** Taps a video on the home screen (row 1 is the first category) and waits for its detail. */
	private ContentActivity openVideo(Activity home, int row, int cell) {
		ListView list = (ListView) home.findViewById(R.id.lstRecommend);
		assertTrue(AppDriver.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > row, 10000));
		GridView grid = (GridView) list.getAdapter().getView(row, null, list).findViewById(R.id.gridRecommendButtom);
		grid.performItemClick(grid.getAdapter().getView(cell, null, grid), cell, cell);
		ContentActivity content = (ContentActivity) AppDriver.follow(home, 5000);
		assertTrue(AppDriver.waitFor(() -> content.hasData, 15000));
		return content;
	}

	private static List<String> rows(AdapterView<?> list) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			texts.addAll(AppDriver.shownTexts(list.getAdapter().getView(i, null, list)));
		}
		return texts;
	}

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

	/** Holds a finger on an item till the list takes it as a long press. */
	private static void longPress(AdapterView<?> list, int position) {
		View item = list.getChildAt(position - list.getFirstVisiblePosition());
		float x = item.getLeft() + item.getWidth() / 2f, y = item.getTop() + item.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
	}

	private static List<Integer> loggedVideos() {
		List<Integer> ids = new ArrayList<Integer>();
		for (java.util.Map<String, Object> log : ContentServer.playLogs(PHONE)) {
			ids.add((Integer) log.get("videoId"));
		}
		return ids;
	}

	private static final String PHONE = "860000000000001";

	// Job 1: the play log the server keeps for this phone is listed with the position reached.
	@Test
	public void historyListsPlayLogWithPosition() {
		Activity home = home();
		signIn(home);
		ImVideoDetail v = new ImVideoDetail();
		v.setId(5);
		v.setTitle("宫廷往事");
		Services.getHistoryStore(home).addPlayLog(home, v, 5, 3, 90, 2700);
		assertTrue(AppDriver.waitFor(() -> loggedVideos().contains(5), 5000));
		HistoryFavoriteActivity screen = historyScreen(home);
		ListView list = screen.historyFragment.getListView();
		assertTrue(AppDriver.waitFor(() -> rows(list).contains("宫廷往事 - 第3集"), 5000));
		assertTrue(rows(list).contains("上次播放： 00:01:30"));
	}

	// Job 2: edit, pick a row, delete: the log goes from the list and from the server.
	@Test
	public void deletingHistoryRemovesItOnServer() {
		Activity home = home();
		signIn(home);
		ImVideoDetail v = new ImVideoDetail();
		v.setId(1);
		v.setTitle("功夫之王");
		Services.getHistoryStore(home).addPlayLog(home, v, 5, 1, 60, 6000);
		assertTrue(AppDriver.waitFor(() -> loggedVideos().contains(1), 5000));
		HistoryFavoriteActivity screen = historyScreen(home);
		ListView list = screen.historyFragment.getListView();
		assertTrue(AppDriver.waitFor(() -> rows(list).contains("功夫之王"), 5000));
		screen.findViewById(R.id.btnHistoryFavoriteTitleEdit).performClick();
		pick(list, "功夫之王");
		assertTrue(screen.historyFragment.actionMode.getMenu().performIdentifierAction(R.id.actionDelete, 0));
		assertTrue(AppDriver.waitFor(() -> !loggedVideos().contains(1), 5000));
		assertTrue(AppDriver.waitFor(() -> !screen.historyFragment.isInEditMode(), 5000));
		assertFalse(rows(list).contains("功夫之王"));
	}

	// Jobs 4 and 6: a favourite added on the detail screen is in the tab, opens the detail, and delete removes it.
	@Test
	public void favouriteFromDetailIsListedOpenedAndDeleted() {
		Activity home = home();
		signIn(home);
		ContentActivity content = openVideo(home, 1, 0);
		content.findViewById(R.id.btnContentFavorite).performClick();
		assertTrue(AppDriver.waitFor(() -> ContentServer.collects("10000001").contains(3), 10000));
		HistoryFavoriteActivity screen = historyScreen(content);
		((LinearLayout) screen.findViewById(R.id.layoutHistoryFavorite)).getChildAt(1).performClick();
		GridView grid = (GridView) screen.findViewById(R.id.gridFavorite);
		assertTrue(rows(grid).contains("星际远航"));

		pick(grid, "星际远航");
		assertEquals(3, shadowOf(screen).getNextStartedActivity().getIntExtra("videosId", -1));

		longPress(grid, 0);
		assertTrue(screen.favoriteFragment.actionMode.getMenu().performIdentifierAction(R.id.actionDelete, 0));
		assertTrue(AppDriver.waitFor(() -> !ContentServer.collects("10000001").contains(3), 10000));
		assertTrue(AppDriver.waitFor(() -> !screen.favoriteFragment.isInEditMode(), 5000));
		assertFalse(rows(grid).contains("星际远航"));
	}

	// Job 5: a favourite kept without an account reaches the server when signing in.
	@Test
	public void favouriteSavedBeforeSignInReachesServer() {
		Activity home = home();
		Services.getFavoriteStore(home).addFavoriteVideo(home, 7, "首尔之恋", null, 2, null, null);
		signIn(home);
		assertTrue(AppDriver.waitFor(() -> ContentServer.collects("10000001").contains(7), 10000));
		HistoryFavoriteActivity screen = historyScreen(home);
		((LinearLayout) screen.findViewById(R.id.layoutHistoryFavorite)).getChildAt(1).performClick();
		assertTrue(rows((GridView) screen.findViewById(R.id.gridFavorite)).contains("首尔之恋"));
	}
}
