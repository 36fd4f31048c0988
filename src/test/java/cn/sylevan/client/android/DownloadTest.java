/*
 * Robolectric tests that drive a video download from the detail screen's button into the download
 * list, covering completion, pause and resume, deletion, and playback of a finished file from its
 * saved position. Each test starts from a fresh process with the media server throttled.
 * startDownload waits for the running row, and setting ContentServer.mediaRate to 0 lets the
 * transfer finish; download does both steps. The rows helper finds a pager list by its adapter.
 * served fetches the video's path again so the saved file can be compared byte for byte.
 */
package cn.sylevan.client.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.imotion.imove_control_android.R;
import cn.sylevan.client.android.domain.DownLoadVideos;
import cn.sylevan.client.android.util.VideoDownloader;
import cn.sylevan.stub.AppDriver;
import cn.sylevan.stub.ContentServer;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

	@Before
	public void setUp() throws Exception {
		AppDriver.freshProcess();
		// A slow network, so the list is up while the download runs.
		ContentServer.mediaRate = 2048;
	}

	/** A video's download button, then the download list with the running download's row. */
	static ContentDownLoadActivity startDownload(int videoId) {
		// Clicking download on the detail screen starts the download list, which is followed for
		// up to 20 s.
		ContentActivity content = PlayerTest.openVideo(videoId);
		content.findViewById(R.id.btnContentDownload).performClick();
		ContentDownLoadActivity list = (ContentDownLoadActivity) AppDriver.follow(content, 20000);
		// Waits until the downloading tab's list shows exactly one row, so callers can read
		// downloadingVideos.get(0) and the task table safely.
		assertTrue(AppDriver.waitFor(() -> rows(list, list.loadingAdapter).getChildCount() == 1, 5000));
		return list;
	}

	/**
	 * Same as startDownload, but it lifts the throttle and waits up to 10 s until the video has
	 * moved into downloadedVideos, so callers receive a list with one finished entry.
	 */
	static ContentDownLoadActivity download(int videoId) {
		ContentDownLoadActivity list = startDownload(videoId);
		ContentServer.mediaRate = 0;
		assertTrue(AppDriver.waitFor(() -> list.downloadedVideos.size() == 1, 10000));
		return list;
	}

	/**
	 * Each pager page is a ViewGroup whose first child is a ListView. The page is chosen by
	 * comparing its adapter by identity, so passing loadingAdapter or loadedAdapter selects the
	 * tab. If no page matches, an AssertionError is thrown.
	 */
	static ListView rows(ContentDownLoadActivity list, Object adapter) {
		for (int k = 0; k < list.pager.getChildCount(); k++) {
			ListView rows = (ListView) ((ViewGroup) list.pager.getChildAt(k)).getChildAt(0);
			if (rows.getAdapter() == adapter) return rows;
		}
		throw new AssertionError("no such list");
	}

	/** The finished downloads, as their tab shows them. */
	static ListView finished(ContentDownLoadActivity list) {
		((ViewGroup) list.findViewById(R.id.layoutDownLoadTab)).getChildAt(1).performClick();
		// The click on child 1 of the tab bar comes first, so the finished tab is shown before its
		// list is looked up.
		return rows(list, list.loadedAdapter);
	}

	static byte[] served(DownLoadVideos video) throws Exception {
		// Requests the same path through PlayerTest's HTTP helper and returns the body, which is
		// the bytes the local file must equal.
		return PlayerTest.body(PlayerTest.get(video.getPath(), null));
	}

	@Test
	public void downloadRunsToTheEndWithTheStandInsBytes() throws Exception {
		ContentDownLoadActivity list = startDownload(2);
		DownLoadVideos video = list.downloadingVideos.get(0);
		// While throttled, the data goes to the local path plus ".temp". After completion that
		// file is gone and the bytes sit at the plain path.
		assertTrue(new File(video.getLocalPath() + ".temp").exists());
		ContentServer.mediaRate = 0;
		assertTrue(AppDriver.waitFor(() -> list.downloadedVideos.size() == 1, 10000));
		assertFalse(new File(video.getLocalPath() + ".temp").exists());
		assertArrayEquals(served(video), Files.readAllBytes(new File(video.getLocalPath()).toPath()));
		DownLoadVideos row = list.downLoadStore.getDownload(video.getVideoId());
		// Progress and total both equal 65536 bytes, which is the "64K" the size label shows, so a
		// finished row records progress equal to its total.
		assertEquals(65536, row.getProgress());
		assertEquals(65536, row.getTotalProgress());
		ListView done = finished(list);
		AppDriver.waitFor(() -> done.getChildCount() == 1, 2000);
		assertTrue(AppDriver.shownTexts(done).contains("开心假期"));
	}

	@Test
	public void pauseStopsTheGrowthAndResumeFromTheMenusListFinishes() throws Exception {
		ContentDownLoadActivity list = startDownload(2);
		DownLoadVideos video = list.downloadingVideos.get(0);
		// downloadTasks is static and keyed by video id, so the running VideoDownloader can be
		// read directly to watch its byte count.
		VideoDownloader loader = ContentDownLoadActivity.downloadTasks.get(video.getVideoId());
		// Waits for a nonzero length, so the pause interrupts a transfer that is under way.
		assertTrue(AppDriver.waitFor(() -> loader.getDownloadedLength() > 0, 10000));
		View row = rows(list, list.loadingAdapter).getChildAt(0);
		row.findViewById(R.id.btnLoadingControl).performClick();
		assertEquals("已暂停", ((TextView) row.findViewById(R.id.lblLoadingSpeed)).getText().toString());
		// Reads under way end within one chunk of the slow network.
		AppDriver.waitFor(() -> false, 2500);
		// Two samples taken 2.5 s apart must be equal, which shows growth stopped. The paused
		// value must also be below 65536, which shows the pause came before the end.
		long paused = loader.getDownloadedLength();
		AppDriver.waitFor(() -> false, 2500);
		assertEquals(paused, loader.getDownloadedLength());
		assertTrue(paused < 65536);
		// Menu row 2 opens the list again, showing what is done so far.
		list.getSlidingMenu().findViewById(R.id.layoutMenuDownload).performClick();
		ContentDownLoadActivity again = (ContentDownLoadActivity) AppDriver.follow(list, 5000);
		ListView rows = rows(again, again.loadingAdapter);
		assertTrue(AppDriver.waitFor(() -> rows.getChildCount() == 1, 5000));
		row = rows.getChildAt(0);
		// The reopened list shows formatSize(paused) + "/64K", so the paused byte count survives
		// into a new list instead of restarting at zero.
		assertEquals(ContentDownLoadActivity.formatSize(paused) + "/64K", ((TextView) row.findViewById(R.id.lblLoadingSize)).getText().toString());
		ContentServer.mediaRate = 0;
		// With the throttle lifted, the same control button resumes. The finished file must match
		// the served bytes exactly.
		row.findViewById(R.id.btnLoadingControl).performClick();
		assertTrue(AppDriver.waitFor(() -> again.downloadedVideos.size() == 1, 10000));
		assertArrayEquals(served(video), Files.readAllBytes(new File(video.getLocalPath()).toPath()));
	}

	@Test
	public void deleteRemovesTheRowItsEntryAndItsFile() {
		ContentDownLoadActivity list = download(2);
		File file = new File(list.downloadedVideos.get(0).getLocalPath());
		ListView done = finished(list);
		assertTrue(AppDriver.waitFor(() -> done.getChildCount() == 1, 2000));
		// Calls the long-click listener directly rather than simulating a touch. This opens the
		// action mode, whose title counts the selected items.
		done.getOnItemLongClickListener().onItemLongClick(done, done.getChildAt(0), 0, 0);
		assertEquals("已选择1项", list.actionMode.getTitle().toString());
		list.actionMode.getMenu().performIdentifierAction(R.id.actionDelete, 0);
		// The condition is never true, so this only gives the delete 100 ms to run before the
		// adapter, file and store are checked.
		AppDriver.waitFor(() -> false, 100);
		assertEquals(0, done.getAdapter().getCount());
		assertFalse(file.exists());
		assertTrue(list.downLoadStore.getDownloads().isEmpty());
		// The empty note is searched from the root view because it sits outside the list.
		assertTrue(AppDriver.shownTexts(done.getRootView()).contains("暂无内容"));
	}

	@Test
	public void finishedRowPlaysFromItsSavedPosition() {
		ContentDownLoadActivity list = download(2);
		int id = list.downloadedVideos.get(0).getVideoId();
		ListView done = finished(list);
		assertTrue(AppDriver.waitFor(() -> done.getChildCount() == 1, 2000));
		done.performItemClick(done.getChildAt(0), 0, 0);
		VideoViewPlayingActivity player = (VideoViewPlayingActivity) AppDriver.follow(list, 5000);
		assertTrue(AppDriver.waitFor(() -> player.videoView.isPlaying(), 5000));
		assertEquals("开心假期", PlayerTest.text(player, R.id.lblVideoTitle));
		// After 40.5 s of idled playback and exit, the stored lastPos is 40. Reopening the same
		// row starts the player at 40.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40500));
		PlayerTest.exit(player);
		assertEquals(40, list.downLoadStore.getDownload(id).getLastPos());
		done.performItemClick(done.getChildAt(0), 0, 0);
		VideoViewPlayingActivity again = (VideoViewPlayingActivity) AppDriver.follow(list, 5000);
		assertTrue(AppDriver.waitFor(() -> again.videoView.isPlaying(), 5000));
		assertEquals(40, again.videoView.getCurrentPosition());
	}

	@Test
	public void aDownloadedVideoKeepsItsPlaceAfterTheBackground() {
		ContentDownLoadActivity list = download(2);
		ListView done = finished(list);
		assertTrue(AppDriver.waitFor(() -> done.getChildCount() == 1, 2000));
		done.performItemClick(done.getChildAt(0), 0, 0);
		// The player is built from the started intent rather than followed, which gives an
		// ActivityController that can drive pause, stop and restart.
		ActivityController<VideoViewPlayingActivity> player = Robolectric.buildActivity(VideoViewPlayingActivity.class,
				shadowOf(list).getNextStartedActivity()).setup();
		assertTrue(AppDriver.waitFor(() -> player.get().videoView.isPlaying(), 5000));
		PlayerTest.watch(20);
		player.pause().stop();
		// the screen may go dark while the player is away, and stays lit once it is back
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		// The wake lock is released while the player is stopped and held again after restart,
		// start and resume.
		player.restart().start().resume();
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		assertTrue(AppDriver.waitFor(() -> player.get().videoView.isPlaying(), 5000));
		// After 20 s of watching and a background trip, playback continues at 20.
		assertEquals(20, player.get().videoView.getCurrentPosition());
	}
}
