/*
 * Robolectric tests that drive the live TV screen, reached from row 7 of the home screen's side
 * menu. Helpers open the screen and wait for its category tabs, pick the ViewPager page that
 * belongs to a tab, and read the texts each channel row renders. The tests check the tabs and
 * their channel lists, orientation and wake-lock handling across pause and resume, and the toast
 * shown when the content server is stopped. They also check inline and full-screen playback, and
 * sending a channel to the dongle through the device screen, whose result is handed back to the
 * live screen.
 */
package cn.sylevan.client.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.ContentResolver;
import android.content.pm.ActivityInfo;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.imotion.imove_control_android.R;
import cn.sylevan.client.live.LiveActivity;
import cn.sylevan.client.live.view.LayoutVideoView;
import cn.sylevan.stub.AppDriver;
import cn.sylevan.stub.ContentServer;
import cn.sylevan.stub.Dongle;


import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import android.support.v4.view.ViewPager;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LiveTest {

	@Before
	public void setUp() throws Exception {
		AppDriver.freshProcess();
	}

	/** From the start: home, then the side menu's row 7, until the channel tabs are there. */
	private static LiveActivity openLive() {
		LiveActivity live = (LiveActivity) Screens.menuRow(Screens.openHome(), 7);
		LinearLayout liveTabs = (LinearLayout) live.findViewById(R.id.layoutLiveTab);
		// A child count above zero marks the channel load as done. With the server down the tabs
		// stay empty, as serverDownShowsNetworkFault shows, so this assertion fails after 10
		// seconds in that case.
		assertTrue(AppDriver.waitFor(() -> liveTabs.getChildCount() > 0, 10000));
		return live;
	}

	private static ListView page(LiveActivity live, int i) {
		ViewPager pager = (ViewPager) live.findViewById(R.id.pagerLive);
		// Assumes the pager's child i is the list for tab i: with the two categories here, child 0
		// lists the 央视 channels and child 1 the 卫视 channels.
		return (ListView) pager.getChildAt(i);
	}

	private static List<String> channels(ListView list) {
		List<String> names = new ArrayList<String>();
		// Each row is rendered afresh with a null convertView instead of read from laid-out
		// children, so rows off screen count too; their texts are appended in row order.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.addAll(AppDriver.shownTexts(list.getAdapter().getView(i, null, list)));
		}
		return names;
	}

	// Job 1: one tab per category, each with its channels.
	@Test
	public void channelsShowOneTabPerCategory() {
		LiveActivity live = openLive();
		LinearLayout tabs = (LinearLayout) live.findViewById(R.id.layoutLiveTab);
		assertEquals(Arrays.asList("央视", "卫视"), AppDriver.shownTexts(tabs));
		assertEquals(Arrays.asList("CCTV-1 综合", "CCTV-5 体育"), channels(page(live, 0)));
		// Clicking the second tab must move the pager to item 1, which is checked before that
		// page's list is read.
		tabs.getChildAt(1).performClick();
		ViewPager pager = (ViewPager) live.findViewById(R.id.pagerLive);
		assertEquals(1, pager.getCurrentItem());
		assertEquals(Arrays.asList("湖南卫视", "浙江卫视"), channels(page(live, 1)));
	}

	// The screen leaves the phone's auto-rotate on, and keeps the screen on only while it shows.
	@Test
	public void liveKeepsAutoRotateAndWakeLockOnlyWhileShown() throws Exception {
		ContentResolver settings = RuntimeEnvironment.getApplication().getContentResolver();
		// Auto-rotate is switched on first, so the test can show that the screen leaves the system
		// setting as it was and fixes its own orientation with SCREEN_ORIENTATION_NOSENSOR
		// instead.
		Settings.System.putInt(settings, Settings.System.ACCELEROMETER_ROTATION, 1);
		LiveActivity live = openLive();
		assertEquals(1, Settings.System.getInt(settings, Settings.System.ACCELEROMETER_ROTATION));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR, live.getRequestedOrientation());
		// The wake lock is LiveActivity's private field wakeLock, read by reflection, so renaming
		// the field breaks this test.
		Field field = LiveActivity.class.getDeclaredField("wakeLock");
		field.setAccessible(true);
		PowerManager.WakeLock lock = (PowerManager.WakeLock) field.get(live);
		assertTrue(lock.isHeld());
		Instrumentation system = InstrumentationRegistry.getInstrumentation();
		// Pausing through Instrumentation must release the lock and resuming must take it again,
		// which ties the lock to the screen being in the foreground.
		system.callActivityOnPause(live);
		assertFalse(lock.isHeld());
		system.callActivityOnResume(live);
		assertTrue(lock.isHeld());
	}

	// ChannelLoadTask's failure branch: without the server the screen says so and stays empty.
	@Test
	public void serverDownShowsNetworkFault() {
		Activity home = Screens.openHome();
		// Home is opened while the content server still runs, so only the live screen's channel
		// load meets the stopped server.
		ContentServer.stop();
		LiveActivity live = (LiveActivity) Screens.menuRow(home, 7);
		// Waits up to 15 seconds for this exact toast text; any other latest toast keeps the
		// condition false.
		assertTrue(AppDriver.waitFor(() -> "网络连接失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()), 15000));
		assertEquals(0, ((LinearLayout) live.findViewById(R.id.layoutLiveTab)).getChildCount());
	}

	/** Taps a channel as a person does, a moment after the list appeared. */
	private static void tapChannel(LiveActivity live, int page, int row) {
		// The condition is always false, so this call only lets 1.1 seconds pass; its false result
		// is ignored.
		AppDriver.waitFor(() -> false, 1100);
		ListView list = page(live, page);
		// The row's view is built fresh and passed with the row number as both position and id.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
	}

	// Job 2: a tap plays the channel in the view under the title; turning the phone makes it full screen.
	@Test
	public void tapPlaysChannelInViewAndFullScreen() {
		LiveActivity live = openLive();
		// Page 0, row 1 is CCTV-5 体育, so the source URL and the title checked below belong to that
		// channel.
		tapChannel(live, 0, 1);
		LayoutVideoView video = (LayoutVideoView) live.findViewById(R.id.layoutLiveVideoView);
		assertTrue(AppDriver.waitFor(() -> video.getmVV() != null && video.getmVV().isPlaying(), 5000));
		assertEquals(View.VISIBLE, video.getVisibility());
		assertEquals("http://media.example/live/cctv5.ts", video.getmVideoSource());
		assertTrue(AppDriver.shownTexts(live.findViewById(R.id.viewTitle)).contains("CCTV-5 体育"));

		// Tapping 全屏 only requests landscape orientation, which the next line checks.
		Screens.clickText(video, "全屏");
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, live.getRequestedOrientation());
		// The test switches the qualifiers to landscape and calls onConfigurationChanged itself
		// with the new configuration, so the full-screen layout is applied.
		RuntimeEnvironment.setQualifiers("+land");
		live.onConfigurationChanged(live.getResources().getConfiguration());
		// In full screen the tabs and the title are hidden, the video fills the height, and its
		// button then reads 退出全屏.
		assertEquals(View.GONE, live.findViewById(R.id.layoutLiveTab).getVisibility());
		assertEquals(View.GONE, live.findViewById(R.id.viewTitle).getVisibility());
		assertEquals(LinearLayout.LayoutParams.MATCH_PARENT, video.getLayoutParams().height);
		assertTrue(AppDriver.shownTexts(video).contains("退出全屏"));
	}

	// Job 3: the player's send button, the dongle picked on the device screen, and the channel plays on the TV.
	@Test
	public void sendToTvPlaysChannelOnDongle() {
		LiveActivity live = openLive();
		// Page 1, row 0 is 湖南卫视, whose name, icon and stream URL the dongle must receive.
		tapChannel(live, 1, 0);
		LayoutVideoView video = (LayoutVideoView) live.findViewById(R.id.layoutLiveVideoView);
		assertTrue(AppDriver.waitFor(() -> video.getmVV() != null && video.getmVV().isPlaying(), 5000));
		Screens.clickText(video, "投放到电视");
		SettingActivity devices = (SettingActivity) AppDriver.follow(live, 5000);
		ListView list = (ListView) devices.findViewById(R.id.lvSettingDevices);
		// A one-element array lets the lambda record the matching row. -1 means no match yet, and
		// if several rows show the address, the last one wins.
		int[] row = {-1};
		assertTrue(AppDriver.waitFor(() -> {
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				if (AppDriver.shownTexts(list.getAdapter().getView(i, null, list)).contains(Dongle.STATION_ADDRESS)) {
					row[0] = i;
				}
			}
			return row[0] >= 0;
		}, 10000));
		list.performItemClick(list.getAdapter().getView(row[0], null, list), row[0], row[0]);
		assertTrue(AppDriver.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing(), 8000));
		// Picks item 0 of the dialog that appears after the dongle row is chosen, after which the
		// device screen must be finishing.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
		assertTrue(devices.isFinishing());
		// The result is delivered by hand: the intent the live screen started for a result, plus
		// the code and data the device screen set.
		shadowOf(live).receiveResult(shadowOf(live).getNextStartedActivityForResult().intent,
				shadowOf(devices).getResultCode(), shadowOf(devices).getResultIntent());
		assertTrue(AppDriver.waitFor(() -> "湖南卫视".equals(Dongle.state().get("video_name")), 8000));
		assertEquals("http://127.0.0.1/icons/hunan.png", Dongle.state().get("image_url"));
		assertEquals("http://media.example/live/hunan.ts", Dongle.state().get("url"));
		// Once the channel goes to the TV, the inline player is hidden and stopped.
		assertEquals(View.GONE, video.getVisibility());
		assertFalse(video.getmVV().isPlaying());
	}
}
