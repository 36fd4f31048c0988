/*
 * Robolectric tests of the device screen and the remote-control panels, checked against the Dongle
 * helper, whose state map the tests read back. They list, connect and disconnect the dongle,
 * report it lost, switch it between hotspot and router modes, and read and drive its playback from
 * the home screen's side panel and from the separate remote screen. Helpers open the device screen
 * from home, click a device row once it shows a given detail, and pick a row of the device menu,
 * idling the main looper so posted work runs. Each UI action is followed by polling
 * Dongle.state(), UserInfo.getCurrent() or a toast until the result shows. homeWithDonglePlaying
 * primes a playing series and a saved selection before home starts, so the panel tests begin
 * already connected.
 */
package cn.sylevan.client.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.imotion.imove_control_android.R;
import cn.sylevan.client.android.domain.EnvData;
import cn.sylevan.client.android.model.UserInfo;
import cn.sylevan.client.android.service.DongleService;
import cn.sylevan.common.net.HostAddressResolver;
import cn.sylevan.stub.AppDriver;
import cn.sylevan.stub.Dongle;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DongleTest {

	@Before
	public void setUp() throws Exception {
		AppDriver.freshProcess();
	}

	/** Home, then the title bar's device icon. */
	private SettingActivity openDeviceScreen() {
		RecommendActivity home = Screens.openHome();
		((ViewGroup) home.findViewById(R.id.layoutTitleEnd)).getChildAt(1).performClick();
		return (SettingActivity) AppDriver.follow(home, 5000);
	}

	/** Clicks the row that names the device, once it is listed with the given detail. */
	private void clickDevice(SettingActivity screen, String name, String detail) {
		ListView list = (ListView) screen.findViewById(R.id.lvSettingDevices);
		// The one-element array lets the polling lambda report the row it found.
		int[] row = {-1};
		assertTrue(name + " listed", AppDriver.waitFor(() -> {
			// Reset on every poll so that a row matched earlier but no longer matching is not
			// kept. When several rows match, the last one wins.
			row[0] = -1;
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				View v = list.getAdapter().getView(i, null, list);
				// startsWith lets detail be a prefix of a longer detail text, such as the station
				// address.
				if (AppDriver.shownTexts(v).contains(name) && shownDetail(v).startsWith(detail)) {
					row[0] = i;
				}
			}
			return row[0] >= 0;
		}, 10000));
		// Clicks a fresh view for the matched position, as the list would when dispatching a tap.
		list.performItemClick(list.getAdapter().getView(row[0], null, list), row[0], row[0]);
	}

	private static String shownDetail(View row) {
		return ((TextView) row.findViewById(R.id.lblDeviceDetail)).getText().toString();
	}

	/** Waits for the device menu and picks a row of it. */
	private void pickMenuRow(int row) {
		// The menu counts as shown only when the latest dialog exists, is showing and has a list
		// view, which rules out a plain message dialog.
		assertTrue(AppDriver.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& ShadowAlertDialog.getLatestAlertDialog().getListView() != null, 8000));
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		menu.getListView().performItemClick(null, row, row);
		// Idles the main looper so that work posted by the item click runs before the caller
		// asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The device screen lists the dongle and connects it. */
	private SettingActivity connectDongle() {
		SettingActivity screen = openDeviceScreen();
		// Matching on the station address as detail picks the dongle's row while it is on the
		// router network. Menu row 0 then connects.
		clickDevice(screen, Dongle.SSID, Dongle.STATION_ADDRESS);
		pickMenuRow(0);
		assertTrue(AppDriver.waitFor(() -> "连接成功".equals(ShadowToast.getTextOfLatestToast()), 8000));
		return screen;
	}

	@Test
	public void deviceScreenListsAndConnectsDongle() {
		SettingActivity screen = connectDongle();
		assertEquals(Dongle.SSID, ((TextView) screen.findViewById(R.id.lblSettingDeviceName)).getText().toString());
		assertEquals("已连接", ((TextView) screen.findViewById(R.id.lblSettingDeviceStatus)).getText().toString());
		// Connecting saves the SSID under SelectedDevice and puts the station address in the
		// current UserInfo's password field.
		assertEquals(Dongle.SSID, PreferenceManager.getDefaultSharedPreferences(screen).getString("SelectedDevice", null));
		assertEquals(Dongle.STATION_ADDRESS, UserInfo.getCurrent().getPassword());
		// 断开当前设备: the header goes back to no device
		clickDevice(screen, Dongle.SSID, Dongle.STATION_ADDRESS);
		// Menu row 3 disconnects, which clears the current UserInfo and resets the header.
		pickMenuRow(3);
		assertNull(UserInfo.getCurrent());
		assertEquals("?", ((TextView) screen.findViewById(R.id.lblSettingDeviceName)).getText().toString());
		assertEquals("未连接", ((TextView) screen.findViewById(R.id.lblSettingDeviceStatus)).getText().toString());
		assertEquals("未知", ((TextView) screen.findViewById(R.id.lblSettingDeviceInfo)).getText().toString());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.imvSettingDisconnected).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.imvSettingConnected).getVisibility());
	}

	@Test
	public void homeReconnectsSavedDongleAtStart() {
		// The selection is saved before home starts, so the reconnect happens during home's
		// start-up.
		SettingActivity.setSelectedDongle(RuntimeEnvironment.getApplication(), Dongle.SSID);
		Screens.openHome();
		assertTrue(AppDriver.waitFor(() -> UserInfo.getCurrent() != null, 8000));
		assertEquals(Dongle.SSID, UserInfo.getCurrent().getAccountNumber());
		assertEquals(Dongle.STATION_ADDRESS, UserInfo.getCurrent().getPassword());
	}

	@Test
	public void openedForResultReturns400WithPosition() {
		// The screen is started as the detail screen would start it, with a position. Connecting
		// must finish it with code 400 and hand the same position back.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class)
				.putExtra("isContent", true).putExtra("position", 3);
		SettingActivity screen = (SettingActivity) AppDriver.start(intent);
		clickDevice(screen, Dongle.SSID, Dongle.STATION_ADDRESS);
		pickMenuRow(0);
		// No wait is needed here, because the finish has already happened within the menu click
		// that pickMenuRow idled through.
		assertTrue(screen.isFinishing());
		assertEquals(400, shadowOf(screen).getResultCode());
		assertEquals(3, shadowOf(screen).getResultIntent().getIntExtra("position", -1));
	}

	@Test
	public void deviceGoneSinceListedIsReportedLost() {
		SettingActivity screen = openDeviceScreen();
		ListView list = (ListView) screen.findViewById(R.id.lvSettingDevices);
		// Waits for more than one listed row and ignores a timeout. The dongle stops only after it
		// was listed, so its row remains while the device no longer answers.
		AppDriver.waitFor(() -> list.getAdapter().getCount() > 1, 10000);
		Dongle.stop();
		clickDevice(screen, Dongle.SSID, Dongle.STATION_ADDRESS);
		assertTrue(AppDriver.waitFor(() -> "所选设备已失去响应".equals(ShadowToast.getTextOfLatestToast()), 8000));
		assertNull(UserInfo.getCurrent());
	}

	@Test
	public void deviceClosingWithoutReplyIsReportedLost() throws Exception {
		SettingActivity screen = openDeviceScreen();
		ListView list = (ListView) screen.findViewById(R.id.lvSettingDevices);
		AppDriver.waitFor(() -> list.getAdapter().getCount() > 1, 10000);
		Dongle.stop();
		// the device takes each command and closes with no reply line
		try (ServerSocket mute = new ServerSocket()) {
			mute.setReuseAddress(true);
			// once the stand-in has let go of its port
			assertTrue(AppDriver.waitFor(() -> {
				try {
					// Port 16121 on the station address is where this test expects the app to
					// connect for commands.
					mute.bind(new InetSocketAddress(Dongle.STATION_ADDRESS, 16121));
					return true;
				} catch (IOException e) {
					return false;
				}
			}, 5000));
			// Each connection has one line read and is then closed with no reply. The loop ends
			// when accept throws, which happens once try-with-resources closes the server socket
			// at the end of the test.
			new Thread(() -> {
				while (true) {
					try (Socket s = mute.accept()) {
						new BufferedReader(new InputStreamReader(s.getInputStream())).readLine();
					} catch (IOException e) {
						return;
					}
				}
			}).start();
			clickDevice(screen, Dongle.SSID, Dongle.STATION_ADDRESS);
			assertTrue(AppDriver.waitFor(() -> "所选设备已失去响应".equals(ShadowToast.getTextOfLatestToast()), 8000));
		}
	}

	@Test
	public void hotspotSwitchSendsApAndListsHotspot() {
		SettingActivity screen = connectDongle();
		clickDevice(screen, Dongle.SSID, Dongle.STATION_ADDRESS);
		// Menu row 2 asks to switch to hotspot mode, and the positive button confirms it.
		pickMenuRow(2);
		Screens.press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(AppDriver.waitFor(() -> "设备正在切换到热点模式".equals(ShadowToast.getTextOfLatestToast()), 8000));
		assertEquals("ap", Dongle.state().get("mode"));
		// The switch drops the current connection, and the device must then be listed with the
		// hotspot detail.
		assertNull(UserInfo.getCurrent());
		clickDevice(screen, Dongle.SSID, "热点模式");
	}

	@Test
	public void joinsHotspotAndPutsDongleOnRouter() {
		// Puts the dongle into hotspot mode before the screen lists it.
		Dongle.command("{\"COMMAND\":\"DONGLE_AS_AP\"}");
		SettingActivity screen = openDeviceScreen();
		clickDevice(screen, Dongle.SSID, "热点模式");
		Screens.press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		// the app joins once a Wi-Fi scan has had time
		shadowOf(Looper.getMainLooper()).idle();
		// idle runs the queued work, then idleFor advances the looper clock by 5 s so that delayed
		// messages fire.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		// The network the app enabled must be the dongle's SSID.
		assertEquals(Dongle.SSID, AppDriver.joinEnabledWifi());
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否要将云盒设备连接到无线路由器？", shadowOf(ask).getMessage().toString());
		// Declining the router prompt leaves the phone on the hotspot, so the next pick of the
		// device offers router setup.
		Screens.press(ask, DialogInterface.BUTTON_NEGATIVE);
		// on its hotspot now: picking it again offers the router setup
		clickDevice(screen, Dongle.SSID, "热点模式");
		Screens.press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		// While on the hotspot, the current connection's address is the loopback address.
		assertEquals("127.0.0.1", UserInfo.getCurrent().getPassword());
		WifiSettingDialog wifi = (WifiSettingDialog) AppDriver.follow(screen, 5000);
		ListView networks = (ListView) wifi.findViewById(R.id.lvWifiNetworks);
		assertEquals(1, networks.getAdapter().getCount());
		networks.performItemClick(null, 0, 0);
		AlertDialog password = ShadowAlertDialog.getLatestAlertDialog();
		TextView field = (TextView) shadowOf(password).getView();
		// Seven characters must leave the positive button disabled; eight enable it.
		field.setText("1234567");
		assertFalse(password.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
		field.setText("12345678");
		Screens.press(password, DialogInterface.BUTTON_POSITIVE);
		assertTrue(AppDriver.waitFor(wifi::isFinishing, 8000));
		// After the router setup the dongle is in station mode on the router's network with the
		// typed password.
		assertEquals("station", Dongle.state().get("mode"));
		assertEquals(AppDriver.ROUTER, Dongle.state().get("network"));
		assertEquals("12345678", Dongle.state().get("network_password"));
	}

	@Test
	public void otherNetworkNeedsEightCharacterWpaPassword() {
		SettingActivity screen = connectDongle();
		clickDevice(screen, Dongle.SSID, Dongle.STATION_ADDRESS);
		// Menu row 1 opens the Wi-Fi dialog.
		pickMenuRow(1);
		WifiSettingDialog wifi = (WifiSettingDialog) AppDriver.follow(screen, 5000);
		wifi.findViewById(R.id.btnWifiOther).performClick();
		AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
		View view = shadowOf(form).getView();
		((TextView) view.findViewById(R.id.edtWifiSsid)).setText("Office");
		((android.widget.Spinner) view.findViewById(R.id.spnWifiEncryMode)).setSelection(1);
		// Idling after choosing encryption mode 1 lets the spinner's selection handling run before
		// the password is typed.
		shadowOf(Looper.getMainLooper()).idle();
		((TextView) view.findViewById(R.id.edtWifiPassword)).setText("1234567");
		Screens.press(form, DialogInterface.BUTTON_POSITIVE);
		// A seven-character password is refused with a toast, and the dongle stays on the router
		// network.
		assertEquals("密码格式不正确", ShadowToast.getTextOfLatestToast());
		assertEquals(AppDriver.ROUTER, Dongle.state().get("network"));
	}

	/** The saved dongle is reconnected at start and plays the second episode of a series. */
	private RecommendActivity homeWithDonglePlaying() {
		SettingActivity.setSelectedDongle(RuntimeEnvironment.getApplication(), Dongle.SSID);
		// Sent before home opens, so the reconnect at start finds episode 2 of the series already
		// playing from 60000 ms.
		Dongle.command("{\"COMMAND\":\"PLAY_SERIES2\",\"series_name\":\"Blue Planet\",\"start_num\":2,"
				+ "\"position\":60000,\"image_url\":\"http://img.example/blue.jpg\"}");
		RecommendActivity home = Screens.openHome();
		assertTrue(AppDriver.waitFor(() -> UserInfo.getCurrent() != null, 8000));
		return home;
	}

	private static TextView text(View root, int id) {
		return (TextView) root.findViewById(id);
	}

	@Test
	public void panelShowsWhatDongleReports() throws Exception {
		RecommendActivity home = homeWithDonglePlaying();
		home.getSlidingMenu().showSecondaryMenu();
		// runServices lets the services started by opening the panel run. Closing the panel with
		// showContent must leave DongleService stopped, as checked at the end.
		AppDriver.runServices();
		View panel = home.getSlidingMenu().getSecondaryMenu();
		assertTrue(AppDriver.waitFor(() -> "Blue Planet - 第2集".equals(text(panel, R.id.lblPlayTitle).getText().toString()), 8000));
		assertEquals(Dongle.SSID, text(panel, R.id.lblAddress).getText().toString());
		assertEquals("/45:00", text(panel, R.id.lblDuration).getText().toString());
		// Position 60000 ms reads 01:00, but playback keeps advancing, so only the prefix is
		// checked.
		assertTrue(text(panel, R.id.lblCurrentPosition).getText().toString().startsWith("01:0"));
		panel.findViewById(R.id.imvVoice).performClick();
		// The voice icon reveals the volume bar, which must show the dongle's level of 8.
		assertEquals(8, ((SeekBar) panel.findViewById(R.id.barVoiceProgress)).getProgress());
		home.getSlidingMenu().showContent();
		AppDriver.runServices();
		assertFalse(HostAddressResolver.isServiceRunning("", home, DongleService.class.getName()));
	}

	private static void drag(SeekBar bar, int to) {
		bar.setProgress(to);
		// setProgress alone only reports a change. The listener's stop-tracking callback is called
		// directly, as a finished drag would call it.
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
	}

	@Test
	public void panelControlsDongle() throws Exception {
		RecommendActivity home = homeWithDonglePlaying();
		home.getSlidingMenu().showSecondaryMenu();
		AppDriver.runServices();
		View panel = home.getSlidingMenu().getSecondaryMenu();
		assertTrue(AppDriver.waitFor(() -> "Blue Planet - 第2集".equals(text(panel, R.id.lblPlayTitle).getText().toString()), 8000));
		assertTrue(panel.findViewById(R.id.btnPauseResume).isEnabled());
		panel.findViewById(R.id.btnPauseResume).performClick();
		Screens.waitDongle("isPlaying", false);
		panel.findViewById(R.id.btnPauseResume).performClick();
		Screens.waitDongle("isPlaying", true);
		panel.findViewById(R.id.btnNextSeries).performClick();
		Screens.waitDongle("sub_title", "第3集");
		// The previous-episode button is awaited because it becomes enabled only after the panel
		// has seen episode 3.
		assertTrue(AppDriver.waitFor(() -> panel.findViewById(R.id.btnPreviousSeries).isEnabled(), 8000));
		panel.findViewById(R.id.btnPreviousSeries).performClick();
		Screens.waitDongle("sub_title", "第2集");
		// A drag to 600000 ms seeks. The right button must then move at least 60000 ms forward,
		// and the left button back below 660000.
		drag((SeekBar) panel.findViewById(R.id.barProgress), 600000);
		assertTrue(AppDriver.waitFor(() -> (Integer) Dongle.state().get("current_position") >= 600000, 8000));
		panel.findViewById(R.id.btnRight).performClick();
		assertTrue(AppDriver.waitFor(() -> (Integer) Dongle.state().get("current_position") >= 660000, 8000));
		panel.findViewById(R.id.btnLeft).performClick();
		assertTrue(AppDriver.waitFor(() -> (Integer) Dongle.state().get("current_position") < 660000, 8000));
		panel.findViewById(R.id.imvVoice).performClick();
		drag((SeekBar) panel.findViewById(R.id.barVoiceProgress), 3);
		Screens.waitDongle("volume", 3);
		panel.findViewById(R.id.btnStop).performClick();
		Screens.waitDongle("isInPlaybackState", false);
	}

	@Test
	public void remoteScreenFromItsLauncherControlsDongle() throws Exception {
		homeWithDonglePlaying();
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("lock_preference", "1").commit();
		// its own launcher entry
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		boolean listed = false;
		// The remote screen must be resolvable as a launcher activity of this package.
		for (ResolveInfo r : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0)) {
			listed |= r.activityInfo.name.equals(ControlMainActivity.class.getName());
		}
		assertTrue(listed);
		Activity remote = AppDriver.start(launcher.setClassName(RuntimeEnvironment.getApplication(), ControlMainActivity.class.getName()));
		AppDriver.runServices();
		assertTrue(AppDriver.waitFor(() -> "Blue Planet - 第2集".equals(text(remote.getWindow().getDecorView(), R.id.lblPlayTitle).getText().toString()), 8000));
		// Exactly one Wi-Fi lock is held while the remote screen runs.
		assertEquals(1, shadowOf((WifiManager) remote.getSystemService(Context.WIFI_SERVICE)).getActiveLockCount());
		// the title stands alone: no side menu here, so no menu button to open one
		assertEquals(1, ((ViewGroup) remote.findViewById(R.id.layoutTitleStart)).getChildCount());
		remote.findViewById(R.id.btnPauseResume).performClick();
		Screens.waitDongle("isPlaying", false);
		remote.findViewById(R.id.imvVoice).performClick();
		drag((SeekBar) remote.findViewById(R.id.barVoiceProgress), 12);
		Screens.waitDongle("volume", 12);
		// paused and resumed twice with the screen lock chosen, then stopped: the lock is let go
		PreferenceManager.getDefaultSharedPreferences(remote).edit().putString("lock_preference", "0").commit();
		Instrumentation screen = InstrumentationRegistry.getInstrumentation();
		// With lock_preference now 0, two pause/resume cycles must keep the latest wake lock held.
		// Pause followed by stop must then release it.
		for (int k = 0; k < 2; k++) {
			screen.callActivityOnPause(remote);
			screen.callActivityOnResume(remote);
		}
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		screen.callActivityOnPause(remote);
		screen.callActivityOnStop(remote);
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void remoteScreenStopsPollingOnceLeft() throws Exception {
		homeWithDonglePlaying();
		Activity remote = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), ControlMainActivity.class));
		AppDriver.runServices();
		// paused and resumed without being stopped: the running service is started again
		Instrumentation system = InstrumentationRegistry.getInstrumentation();
		system.callActivityOnPause(remote);
		// Pausing and resuming without a stop starts the running service again.
		system.callActivityOnResume(remote);
		AppDriver.runServices();
		system.callActivityOnPause(remote);
		system.callActivityOnStop(remote);
		AppDriver.runServices();
		// The 500 ms pause lets the stopped services wind down before the status is cleared.
		AppDriver.waitFor(() -> false, 500);
		EnvData.setPlayerStatus(null);
		AppDriver.waitFor(() -> false, 3500);
		// The status is still null 3500 ms after being cleared, so nothing is polling the dongle
		// and writing it back.
		assertNull(EnvData.getPlayerStatus());
	}
}
