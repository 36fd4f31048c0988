/*
 * Robolectric tests for the local media screen, reached from side-menu row 9 after the app's
 * services run, with phone music, videos and pictures installed by PhoneMedia before each test.
 * openLocal waits until the three tabs have loaded. openLocalConnected first stores the dongle's
 * SSID as the selected device and then waits for a current user. Most tests list a tab's rows, tap
 * an item, and check through Dongle.state that the dongle received the right component, titles and
 * URLs; they then fetch those URLs and compare the bytes with the phone's files. Further tests
 * cover connecting a dongle midway through and a phone with no media.
 */
package cn.sylevan.client.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import cn.imotion.imove_control_android.R;
import cn.sylevan.client.android.domain.EnvData;
import cn.sylevan.client.android.model.UserInfo;
import cn.sylevan.stub.AppDriver;
import cn.sylevan.stub.Dongle;
import cn.sylevan.stub.PhoneMedia;

import com.jeremyfeinstein.slidingmenu.lib.app.SlidingActivityBase;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LocalMediaTest {

	@Before
	public void setUp() throws Exception {
		AppDriver.freshProcess();
		// Media is installed after the fresh state and before any screen opens, so each tab's
		// first load sees it.
		PhoneMedia.install();
	}

	/** From the start, its services running, to the local media screen with its three tabs loaded. */
	private static LocalResourcesActivity openLocal() throws Exception {
		Activity home = AppDriver.follow(AppDriver.launch(), 15000);
		AppDriver.runServices();
		LocalResourcesActivity local = (LocalResourcesActivity) Screens.menuRow(home, 9);
		// The counter must reach 3, one for each of the three tabs these tests read, before any
		// fragment view is inspected.
		assertTrue(AppDriver.waitFor(() -> EnvData.localTabsLoaded >= 3, 10000));
		return local;
	}

	/** As above, with the dongle the phone remembers connected at the start. */
	private static LocalResourcesActivity openLocalConnected() throws Exception {
		// Stored before the app launches, so the app can connect to this dongle at startup; a
		// non-null UserInfo.getCurrent is then taken as connected.
		SettingActivity.setSelectedDongle(RuntimeEnvironment.getApplication(), Dongle.SSID);
		LocalResourcesActivity local = openLocal();
		assertTrue(AppDriver.waitFor(() -> UserInfo.getCurrent() != null, 8000));
		return local;
	}

	/** The texts the rows of a list or grid show, one string a row. */
	private static List<String> rows(AdapterView<?> view) {
		// Waits up to 2 seconds for every adapter item to have a laid-out child and ignores a
		// timeout. Only laid-out children are read, so rows not laid out by then are missing from
		// the result.
		AppDriver.waitFor(() -> view.getChildCount() == view.getCount(), 2000);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < view.getChildCount(); i++) {
			// A row's texts are joined with "|". For example, a track's title, artist/album and
			// length give "甜蜜蜜|邓丽君/Road Songs|03:32".
			rows.add(String.join("|", AppDriver.shownTexts(view.getChildAt(i))));
		}
		return rows;
	}

	private static void tap(AdapterView<?> view, int position) {
		// Clicks the laid-out child at that position, so the view must already be laid out, for
		// example by calling rows first.
		view.performItemClick(view.getChildAt(position), position, position);
		// Idling the main looper runs whatever the click posted before the caller checks the
		// result.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** What the stand-in dongle shows once it is told to play a kind of media. */
	private static Map<String, Object> dongleShows(String component) {
		// Polls for up to 8 seconds until the dongle reports the expected component (audio, video
		// or image), then returns its whole state for the field checks.
		assertTrue(AppDriver.waitFor(() -> component.equals(Dongle.state().get("component")), 8000));
		return Dongle.state();
	}

	/** Fetches a URL as the dongle would and checks that it answers with the file on the phone. */
	private static void assertServes(String file, Object url) throws IOException {
		// Reads the URL's entire body and compares it byte for byte with the file under external
		// storage, so a partial or different file fails.
		try (InputStream in = new URL((String) url).openStream()) {
			byte[] expected = Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), file).toPath());
			assertArrayEquals(expected, in.readAllBytes());
		}
	}

	private static boolean playControlShown(Activity activity) {
		// The play control counts as shown when the sliding menu's secondary menu is showing.
		return ((SlidingActivityBase) activity).getSlidingMenu().isSecondaryMenuShowing();
	}

	@Test
	public void musicListedByTrackSingerAndAlbumPlaysATrackOnTheTv() throws Exception {
		LocalResourcesActivity local = openLocalConnected();
		UploadMicFragment mic = local.micFragment;
		ListView all = (ListView) mic.getView().findViewById(R.id.lstUploadMic);
		// Three tracks are listed in this order, each as title|artist/album|length.
		assertEquals(Arrays.asList("月亮代表我的心|邓丽君/月亮代表我的心|03:29", "甜蜜蜜|邓丽君/Road Songs|03:32",
				"Road Trip|The Drivers/Road Songs|04:03"), rows(all));
		GridView grid = (GridView) mic.getView().findViewById(R.id.griUploadMic);
		mic.getView().findViewById(R.id.btnMicAlbum).performClick();
		// The album view groups the same three tracks: one on 月亮代表我的心 and two (甜蜜蜜 and Road Trip)
		// on Road Songs. The artist view below counts 2 for 邓丽君 and 1 for The Drivers.
		assertEquals(Arrays.asList("月亮代表我的心|1首歌", "Road Songs|2首歌"), rows(grid));
		mic.getView().findViewById(R.id.btnMicArtist).performClick();
		assertEquals(Arrays.asList("邓丽君|2首歌", "The Drivers|1首歌"), rows(grid));

		// Cell 0 of the artist grid is 邓丽君, which opens her list of two tracks.
		tap(grid, 0);
		ShowLocalMicActivity singer = (ShowLocalMicActivity) AppDriver.follow(local, 5000);
		assertTrue(AppDriver.shownTexts(singer.findViewById(R.id.layoutLocalMicShowTitle)).contains("邓丽君"));
		assertEquals(Arrays.asList("月亮代表我的心|03:29", "甜蜜蜜|03:32"), rows(singer.micListView));
		// Row 1 is 甜蜜蜜. The dongle must receive its title, the singer as sub_title, and URLs that
		// serve the mp3 and its album thumbnail.
		tap(singer.micListView, 1);
		Map<String, Object> tv = dongleShows("audio");
		assertEquals("甜蜜蜜", tv.get("title"));
		assertEquals("邓丽君", tv.get("sub_title"));
		assertServes("Music/Teresa Teng/甜蜜蜜.mp3", tv.get("url"));
		assertServes("Android/data/com.android.providers.media/albumthumbs/2.jpg", tv.get("image_url"));
		assertTrue(playControlShown(singer));
	}

	@Test
	public void videoListedPlaysOnTheTv() throws Exception {
		LocalResourcesActivity local = openLocalConnected();
		// Tab child 1 is the video tab; child 2, used in the pictures test, holds pictures.
		local.tabLayout.getChildAt(1).performClick();
		GridView grid = (GridView) local.videoFragment.getView().findViewById(R.id.griUploadVid);
		assertEquals(Arrays.asList("Birthday party", "VID_20140501"), rows(grid));
		tap(grid, 0);
		Map<String, Object> tv = dongleShows("video");
		assertEquals("Birthday party", tv.get("video_name"));
		assertServes("Movies/Birthday party.mp4", tv.get("url"));
		assertTrue(playControlShown(local));
	}

	@Test
	public void picturesGroupedByFolderShowOnTheTv() throws Exception {
		LocalResourcesActivity local = openLocalConnected();
		local.tabLayout.getChildAt(2).performClick();
		GridView grid = (GridView) local.picFragment.getView().findViewById(R.id.griUpLoad);
		// the icon folder's only picture is too small to count
		assertEquals(Arrays.asList("Camera|2张", "Screenshots|1张"), rows(grid));
		tap(grid, 0);
		ShowLocalPicActivity camera = (ShowLocalPicActivity) AppDriver.follow(local, 5000);
		assertTrue(AppDriver.shownTexts(camera.findViewById(R.id.layoutLocalPicShowTitle)).contains("Camera"));
		assertEquals(Arrays.asList("IMG_0001", "IMG_0002"), rows(camera.picGrid));
		// Row 1 of the Camera grid is IMG_0002, whose file is what the image URL must serve.
		tap(camera.picGrid, 1);
		Map<String, Object> tv = dongleShows("image");
		assertEquals("IMG_0002", tv.get("title"));
		assertServes("DCIM/Camera/IMG_0002.jpg", tv.get("url"));
		assertTrue(playControlShown(camera));
	}

	@Test
	public void withNoDongleATrackWaitsForTheDeviceScreenToConnectOne() throws Exception {
		// No dongle is selected here, so tapping a track first asks whether to connect one.
		LocalResourcesActivity local = openLocal();
		ListView all = (ListView) local.micFragment.getView().findViewById(R.id.lstUploadMic);
		// Listing the rows lets the list lay out, so that tap can find child 2, Road Trip.
		rows(all);
		tap(all, 2);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否连接到手机棒设备", shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The positive answer starts the device screen with isContent set, and the test starts
		// that intent itself through AppDriver.start.
		Intent open = shadowOf(local).getNextStartedActivity();
		assertTrue(open.getBooleanExtra("isContent", false));
		SettingActivity device = (SettingActivity) AppDriver.start(open);

		ListView devices = (ListView) device.findViewById(R.id.lvSettingDevices);
		// Device rows read SSID|address; the wait polls for up to 10 seconds until the dongle's
		// row appears.
		assertTrue(AppDriver.waitFor(() -> rows(devices).contains(Dongle.SSID + "|" + Dongle.STATION_ADDRESS), 10000));
		tap(devices, rows(devices).indexOf(Dongle.SSID + "|" + Dongle.STATION_ADDRESS));
		// Waits for the dialog that follows choosing the dongle, then picks its item 0.
		assertTrue(AppDriver.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog().getListView() != null, 8000));
		tap(ShadowAlertDialog.getLatestAlertDialog().getListView(), 0);
		assertTrue(AppDriver.waitFor(device::isFinishing, 8000));
		// The device screen's result is delivered to the local screen by hand, against the same
		// intent.
		shadowOf(local).receiveResult(open, shadowOf(device).getResultCode(), shadowOf(device).getResultIntent());

		// After connecting, the track tapped before the device screen opened plays without another
		// tap.
		Map<String, Object> tv = dongleShows("audio");
		assertEquals("Road Trip", tv.get("title"));
		assertServes("Music/Road Trip.mp3", tv.get("url"));
		assertTrue(playControlShown(local));
	}

	@Test
	public void phoneWithNoMediaSaysSoOnEachTab() throws Exception {
		// Deletes every row of the external audio, video and images tables before the screen
		// opens, so each tab must show its no-content label.
		for (String table : new String[] { "audio/media", "video/media", "images/media" }) {
			RuntimeEnvironment.getApplication().getContentResolver().delete(Uri.parse("content://media/external/" + table), null, null);
		}
		LocalResourcesActivity local = openLocal();
		assertEquals(View.VISIBLE, local.micFragment.getView().findViewById(R.id.lblMicNoContent).getVisibility());
		assertEquals(View.VISIBLE, local.videoFragment.getView().findViewById(R.id.lblVioNoContent).getVisibility());
		assertEquals(View.VISIBLE, local.picFragment.getView().findViewById(R.id.lblPicNoContent).getVisibility());
	}
}
