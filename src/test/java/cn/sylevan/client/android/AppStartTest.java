/*
 * Robolectric tests of app start and the home screen: the splash leading to home or to the guide,
 * the home list and banner, both side menus, and the dialog shown when the server cannot be
 * reached. Each test starts from AppDriver.freshProcess. openHome launches the splash, follows it
 * to RecommendActivity and waits for its list to load.
 */
package cn.sylevan.client.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.imotion.imove_control_android.R;
import cn.sylevan.stub.AppDriver;
import cn.sylevan.stub.ContentServer;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Before
	public void setUp() throws Exception {
		AppDriver.freshProcess();
	}

	private RecommendActivity openHome() {
		Activity splash = AppDriver.launch();
		assertTrue(splash instanceof SplashActivity);
		Activity next = AppDriver.follow(splash, 15000);
		assertTrue(next instanceof RecommendActivity);
		RecommendActivity home = (RecommendActivity) next;
		// The list arrives after the screen opens, so its data is awaited before any test looks at
		// the views.
		assertTrue(AppDriver.waitFor(() -> home.recommendList != null, 10000));
		return home;
	}

	@Test
	public void startReachesHomeWithBannerAndRows() {
		RecommendActivity home = openHome();
		assertFalse(home.bannerVideos.isEmpty());
		assertFalse(home.recommendList.isEmpty());
		ListView list = (ListView) home.findViewById(R.id.lstRecommend);
		ListAdapter adapter = list.getAdapter();
		// The banner header, then one row per category.
		assertEquals(1 + home.recommendList.size(), adapter.getCount());
		// Position 0 is the banner header, so row 1 is the first category.
		View row = adapter.getView(1, null, list);
		TextView title = (TextView) row.findViewById(R.id.lblRecommendButtomTitle);
		assertEquals(home.recommendList.get(0).getCategoryName(), title.getText().toString());
		GridView grid = (GridView) row.findViewById(R.id.gridRecommendButtom);
		View cell = grid.getAdapter().getView(0, null, grid);
		assertEquals(home.recommendList.get(0).getVideo().get(0).getTitle(),
				((TextView) cell.findViewById(R.id.lblName)).getText().toString());
		// The banner pager that auto-scroll moves is the header's, with the prompt page and the videos.
		assertEquals(adapter.getView(0, null, list).findViewById(R.id.pagerBanner), home.bannerPager);
		// There must be at least the prompt page plus one page per banner video; for example, 3
		// videos need 4 or more pages.
		assertTrue(home.bannerPager.getAdapter().getCount() >= 1 + home.bannerVideos.size());
	}

	@Test
	public void guidePreferenceShowsGuideFirst() {
		// Stored before launch, the guide flag sends the splash to GuideActivity instead of home.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("guide_preference", true).commit();
		Activity splash = AppDriver.launch();
		assertTrue(AppDriver.follow(splash, 15000) instanceof GuideActivity);
	}

	@Test
	public void menuButtonOpensAndClosesLeftMenu() {
		RecommendActivity home = openHome();
		SlidingMenu menu = home.getSlidingMenu();
		// The menu button is taken as the first child of the title's start area.
		View menuButton = ((ViewGroup) home.findViewById(R.id.layoutTitleStart)).getChildAt(0);
		menuButton.performClick();
		assertTrue(menu.isMenuShowing());
		assertEquals(View.VISIBLE, menu.findViewById(R.id.layoutTabMain).getVisibility());
		menuButton.performClick();
		assertFalse(menu.isMenuShowing());
	}

	@Test
	public void dragFromRightOpensControlPanelAndBackClosesIt() {
		RecommendActivity home = openHome();
		SlidingMenu menu = home.getSlidingMenu();
		// Falls back to 720 when the menu has no measured width yet.
		int w = menu.getWidth() > 0 ? menu.getWidth() : 720;
		long t = SystemClock.uptimeMillis();
		// A right-to-left drag, starting 10 pixels from the right edge with 50 ms per step, opens
		// the right-hand menu.
		menu.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w - 10, 300, 0));
		menu.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, w / 2, 300, 0));
		menu.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 300, 0));
		assertTrue(menu.isSecondaryMenuShowing());
		assertEquals(View.VISIBLE, menu.findViewById(R.id.layoutControlTitle).getVisibility());
		// onKeyUp is called directly with a back-key event.
		home.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(menu.isSecondaryMenuShowing());
	}

	@Test
	public void serverDownShowsCannotConnectDialog() {
		ContentServer.stop();
		Activity splash = AppDriver.launch();
		// The condition never holds, so this only lets time pass before the looper is idled.
		AppDriver.waitFor(() -> false, 1500);
		// Advances the main looper's clock by 20 seconds so that tasks posted with a delay up to
		// then can run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog != null && dialog.isShowing());
		assertEquals("抱歉，目前无法连接到服务器", shadowOf(dialog).getMessage().toString());
		// Start stops at the dialog: the splash launched no other screen.
		assertTrue(shadowOf(splash).getNextStartedActivity() == null);
	}
}
