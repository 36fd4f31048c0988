package cn.sylevan.client.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.imotion.imove_control_android.R;
import cn.sylevan.client.android.domain.EnvData;
import cn.sylevan.stub.AppDriver;
import cn.sylevan.stub.PhoneMedia;

import com.jeremyfeinstein.slidingmenu.lib.app.SlidingActivityBase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LocalMediaTest {

	@Before
	public void setUp() throws Exception {
		AppDriver.freshProcess();
		PhoneMedia.install();
	}

	/** Taps a row of the side menu and returns the screen it opens. */
	private static Activity menuRow(Activity from, int row) {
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

	/** From the start to the local media screen, its three tabs loaded. */
	private static LocalResourcesActivity openLocal() {
		Activity home = AppDriver.follow(AppDriver.launch(), 15000);
		LocalResourcesActivity local = (LocalResourcesActivity) menuRow(home, 9);
		assertTrue(AppDriver.waitFor(() -> EnvData.courseRun >= 3, 10000));
		return local;
	}

	/** The texts the rows of a list or grid show, one string a row. */
	private static List<String> rows(AdapterView<?> view) {
		AppDriver.waitFor(() -> view.getChildCount() == view.getCount(), 2000);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < view.getChildCount(); i++) {
			rows.add(String.join("|", AppDriver.shownTexts(view.getChildAt(i))));
		}
		return rows;
	}

	@Test
	public void musicTabListsTracksAndGroupsThemBySingerAndAlbum() {
		LocalResourcesActivity local = openLocal();
		UploadMicFragment mic = local.micFragment;
		ListView all = (ListView) mic.getView().findViewById(R.id.lstUploadMic);
		assertEquals(Arrays.asList("月亮代表我的心|邓丽君/月亮代表我的心|03:29", "甜蜜蜜|邓丽君/Road Songs|03:32",
				"Road Trip|The Drivers/Road Songs|04:03"), rows(all));

		GridView grid = (GridView) mic.getView().findViewById(R.id.griUploadMic);
		mic.getView().findViewById(R.id.btnMicArtist).performClick();
		assertEquals(Arrays.asList("邓丽君|2首歌", "The Drivers|1首歌"), rows(grid));
		mic.getView().findViewById(R.id.btnMicAlbum).performClick();
		assertEquals(Arrays.asList("月亮代表我的心|1首歌", "Road Songs|2首歌"), rows(grid));
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		ShowLocalMicActivity album = (ShowLocalMicActivity) AppDriver.follow(local, 5000);
		assertTrue(AppDriver.shownTexts(album.findViewById(R.id.layoutLocalMicShowTitle)).contains("Road Songs"));
		assertEquals(Arrays.asList("甜蜜蜜|03:32", "Road Trip|04:03"), rows(album.micListView));
	}

	@Test
	public void videoTabListsVideos() {
		LocalResourcesActivity local = openLocal();
		local.tabLayout.getChildAt(1).performClick();
		GridView grid = (GridView) local.videoFragment.getView().findViewById(R.id.griUploadVid);
		assertEquals(Arrays.asList("Birthday party", "VID_20140501"), rows(grid));
	}

	@Test
	public void pictureTabGroupsPicturesByFolder() {
		LocalResourcesActivity local = openLocal();
		local.tabLayout.getChildAt(2).performClick();
		GridView grid = (GridView) local.picFragment.getView().findViewById(R.id.griUpLoad);
		assertEquals(Arrays.asList("Camera|2张", "Screenshots|1张"), rows(grid));
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		ShowLocalPicActivity camera = (ShowLocalPicActivity) AppDriver.follow(local, 5000);
		assertTrue(AppDriver.shownTexts(camera.findViewById(R.id.layoutLocalPicShowTitle)).contains("Camera"));
		assertEquals(Arrays.asList("IMG_0001", "IMG_0002"), rows(camera.picGrid));
	}

	@Test
	public void withNoDongleAVideoAsksToConnectAndOpensTheDeviceScreen() {
		LocalResourcesActivity local = openLocal();
		GridView grid = (GridView) local.videoFragment.getView().findViewById(R.id.griUploadVid);
		rows(grid);
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否连接到手机棒设备", shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent device = shadowOf(local).getNextStartedActivity();
		assertEquals(SettingActivity.class.getName(), device.getComponent().getClassName());
		assertTrue(device.getBooleanExtra("isContent", false));
		assertEquals(1, device.getIntExtra("position", -1));
	}
}
