/*
 * Robolectric tests for playing videos on the phone and for the app's local media HTTP server.
 * Helpers open the home screen, find a video by id in its grids, open the detail screen, start the
 * player, and move the main looper's clock forward to let playback time pass. The player tests
 * cover part and episode changes, the play position read back after exit, pausing, seeking, volume
 * and brightness gestures, and the position handed back when casting. The server test starts
 * MediaServerService itself on port 10095 and checks ranged file reads, refusal of app-private
 * files, ranged proxying of a remote URL, and the status for an unknown path.
 */
package cn.sylevan.client.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.imotion.imove_control_android.R;
import cn.sylevan.client.android.domain.ImChannelVideo;
import cn.sylevan.client.android.model.UserInfo;
import cn.sylevan.client.android.service.MediaServerService;
import cn.sylevan.stub.AppDriver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

	@Before
	public void setUp() throws Exception {
		AppDriver.freshProcess();
	}

	static RecommendActivity openHome() {
		RecommendActivity home = (RecommendActivity) AppDriver.follow(AppDriver.launch(), 15000);
		// A non-null recommendList is taken as the home data having arrived, within 10 seconds.
		assertTrue(AppDriver.waitFor(() -> home.recommendList != null, 10000));
		return home;
	}

	/** Home, then the detail screen of a video shown there, with its episodes read. */
	static ContentActivity openVideo(int videoId) {
		RecommendActivity home = openHome();
		ListView list = (ListView) home.findViewById(R.id.lstRecommend);
		ListAdapter rows = list.getAdapter();
		// The search starts at row 1, so a video only in row 0 is never found. Each later row is
		// rendered fresh and its gridRecommendButtom grid is scanned by ImChannelVideo id.
		for (int r = 1; r < rows.getCount(); r++) {
			GridView grid = (GridView) rows.getView(r, null, list).findViewById(R.id.gridRecommendButtom);
			for (int k = 0; k < grid.getAdapter().getCount(); k++) {
				if (((ImChannelVideo) grid.getAdapter().getItem(k)).getVideoId() == videoId) {
					// The grid click passes a null view. The first match opens the detail screen,
					// which counts as ready once currentUrl is set.
					grid.performItemClick(null, k, k);
					ContentActivity content = (ContentActivity) AppDriver.follow(home, 5000);
					assertTrue(AppDriver.waitFor(() -> content.currentUrl != null, 10000));
					return content;
				}
			}
		}
		// Reached only when no grid in rows 1 onward holds the id.
		throw new AssertionError("video " + videoId + " is not on the home screen");
	}

	/** Plays the chosen episode on the phone and waits until the player runs. */
	static VideoViewPlayingActivity play(ContentActivity content) {
		content.playLocalButton.performClick();
		// Allows up to 20 seconds for the player screen to open, then up to 5 seconds for playback
		// to start.
		VideoViewPlayingActivity player = (VideoViewPlayingActivity) AppDriver.follow(content, 20000);
		assertTrue(AppDriver.waitFor(() -> player.videoView.isPlaying(), 5000));
		return player;
	}

	static void watch(int seconds) {
		// Moves the main looper's clock forward by that many seconds and runs whatever falls due
		// in that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static void answer(int button) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(button).performClick();
		// Idling runs what the button click posted, so the dialog's effect is visible on return.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Back, then yes to "是否退出播放？". */
	static void exit(VideoViewPlayingActivity player) {
		// Both key down and key up are sent to make a complete back press, which brings up the
		// exit question; answering yes must finish the player.
		player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(player.isFinishing());
	}

	@Test
	public void playsPartsAndEpisodesAndExitLogsThePosition() {
		ContentActivity content = openVideo(12);
		VideoViewPlayingActivity player = play(content);
		assertEquals("深夜访谈 第1集", text(player, R.id.lblVideoTitle));
		assertEquals("第1/2段", text(player, R.id.lblVideoTitleNumber));
		// 5.5 seconds of playback shows as 00:05, whole seconds only.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5500));
		assertEquals("00:05", text(player, R.id.time_current));
		watch(300);
		// After 300 more seconds part 1 has ended and part 2 of episode 1 (1-2.mp4) plays,
		// labelled 第2/2段.
		assertTrue(AppDriver.waitFor(() -> player.playPath.endsWith("/12/3/1-2.mp4") && player.videoView.isPlaying(), 5000));
		assertEquals("第2/2段", text(player, R.id.lblVideoTitleNumber));
		// The next button moves to episode 2 and starts at its part 1, 2-1.mp4.
		player.findViewById(R.id.btnLocalNext).performClick();
		assertTrue(AppDriver.waitFor(() -> "深夜访谈 第2集".equals(text(player, R.id.lblVideoTitle)), 5000));
		assertTrue(player.playPath.endsWith("/12/3/2-1.mp4"));
		// The parts dialog picks the second part of this episode.
		player.findViewById(R.id.layoutVideoTitleNumber).performClick();
		// Item 1 of the dialog's list is the second part, 2-2.mp4.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
		assertTrue(AppDriver.waitFor(() -> player.playPath.endsWith("/12/3/2-2.mp4") && player.videoView.isPlaying(), 5000));
		assertEquals("第2/2段", text(player, R.id.lblVideoTitleNumber));
		// The 42.5 seconds spent here become the 42 in the resume time, since whole seconds only
		// are shown: 300 + 42 = 342 s reads as 00:05:42.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(42500));
		exit(player);
		// Exiting sets result code 500, which the test delivers to the detail screen with no data.
		assertEquals(500, shadowOf(player).getResultCode());
		// The detail screen reads the play log back from the server: 300 s of part 1 and 42 s of part 2.
		shadowOf(content).receiveResult(shadowOf(content).getNextStartedActivityForResult().intent, 500, null);
		assertTrue(AppDriver.waitFor(() -> text(content, R.id.lblContentResume).equals("上次看到：第2集00:05:42"), 5000));
	}

	@Test
	public void pausesSeeksAndSetsTheVolume() {
		VideoViewPlayingActivity player = play(openVideo(2));
		watch(10);
		// The first click pauses playback; five more seconds pass, but the time stays at 00:10.
		player.findViewById(R.id.play_btn).performClick();
		watch(5);
		assertFalse(player.videoView.isPlaying());
		assertEquals("00:10", text(player, R.id.time_current));
		player.findViewById(R.id.play_btn).performClick();
		assertTrue(player.videoView.isPlaying());
		SeekBar progress = (SeekBar) player.findViewById(R.id.media_progress);
		// Dragging the bar to 120 and then watching one more second gives position 121, shown as
		// 02:01.
		drag(progress, 120);
		watch(1);
		assertEquals(121, player.videoView.getCurrentPosition());
		assertEquals("02:01", text(player, R.id.time_current));

		AudioManager audio = (AudioManager) player.getSystemService(Context.AUDIO_SERVICE);
		int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		player.findViewById(R.id.btnVideoVolume).performClick();
		SeekBar volume = (SeekBar) player.findViewById(R.id.seekVideoVolume);
		assertEquals(View.VISIBLE, volume.getVisibility());
		// Dragging the volume bar to 100 sets the music stream to its maximum.
		drag(volume, 100);
		assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		// A drag down the right edge lowers it, one down the left edge dims the screen.
		int w = player.getWindowManager().getDefaultDisplay().getWidth(), h = player.getWindowManager().getDefaultDisplay().getHeight();
		// The drag runs down the right tenth of the screen, from 3/10 to 8/10 of the height, half
		// the height in all, and takes max / 2 off the volume. With integer division, a maximum of
		// 15 leaves 15 - 7 = 8.
		swipe(player, w * 9 / 10, h * 3 / 10, h * 8 / 10);
		assertEquals(max - max / 2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals(View.VISIBLE, player.findViewById(R.id.layoutVolume).getVisibility());
		// Dragging down the left tenth by 2/10 of the height leaves brightness at 0.3, and the
		// lblVolume label then shows 30%.
		swipe(player, w / 10, h * 3 / 10, h * 5 / 10);
		assertEquals(0.3f, player.getWindow().getAttributes().screenBrightness, 0.01f);
		assertEquals("30%", text(player, R.id.lblVolume));
	}

	static void drag(SeekBar bar, int to) {
		// Calls the bar's listener in the order a finger drag produces: start tracking, progress
		// changed with fromUser true, then stop tracking. setProgress alone reports fromUser false
		// and no tracking.
		SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
		listener.onStartTrackingTouch(bar);
		bar.setProgress(to);
		listener.onProgressChanged(bar, to, true);
		listener.onStopTrackingTouch(bar);
	}

	static void swipe(Activity activity, int x, int fromY, int toY) {
		long t = SystemClock.uptimeMillis();
		// Sends one down event, four moves at quarter steps 20 ms apart, and an up event at 100
		// ms, all at the same x. For a drag from 300 to 800, the moves land at 425, 550, 675 and
		// 800.
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
		for (int k = 1; k <= 4; k++)
			activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * k, MotionEvent.ACTION_MOVE, x, fromY + (toY - fromY) * k / 4, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, toY, 0));
	}

	@Test
	public void castButtonHandsThePlaceBackToTheDetailScreen() {
		ContentActivity content = openVideo(12);
		// A current user is set before the player opens, and the cast button is exercised with it
		// in place.
		UserInfo.setCurrent(new UserInfo("iMove", "127.0.0.1", 1));
		VideoViewPlayingActivity player = play(content);
		watch(300);
		// After 300 seconds the player reaches part index 1, the second part.
		assertTrue(AppDriver.waitFor(() -> player.partIndex == 1 && player.videoView.isPlaying(), 5000));
		watch(30);
		player.findViewById(R.id.btnCastVideo).performClick();
		// The cast button pauses playback at once and asks first; the positive answer then gives
		// result code 200.
		assertFalse(player.videoView.isPlaying());
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(200, shadowOf(player).getResultCode());
		Intent back = shadowOf(player).getResultIntent();
		// The position covers both parts: 300 s of part 1 plus 30 s of part 2 gives 330000 ms.
		assertEquals(330000, back.getIntExtra("position", 0));
		shadowOf(content).receiveResult(shadowOf(content).getNextStartedActivityForResult().intent, 200, back);
		// After the result, the detail screen selects its first URL and shows the first child of
		// layoutContentPoint.
		assertEquals(content.urlList.get(0), content.currentUrl);
		assertEquals(View.VISIBLE, ((ViewGroup) content.findViewById(R.id.layoutContentPoint)).getChildAt(0).getVisibility());
	}

	@Test
	public void mediaServerServesRangesOfAFileAndProxiesTheStandIn() throws Exception {
		openHome();
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		// The service intent requested by the home screen is taken, and the service is built and
		// started directly, because Robolectric records started services without running them.
		Robolectric.buildService(MediaServerService.class, service).create().startCommand(0, 1);
		File file = new File(Environment.getExternalStorageDirectory(), "clip.mp4");
		File inApp = new File(RuntimeEnvironment.getApplication().getFilesDir(), "clip.mp4");
		byte[] bytes = new byte[1000];
		// Byte k is k * 7 cut to 8 bits, so every offset has a known value; for example, byte 10
		// is 70.
		for (int k = 0; k < bytes.length; k++) bytes[k] = (byte) (k * 7);
		// The same bytes are written to external storage and to the app's private files directory,
		// so only the location differs between the served request and the refused one.
		for (File f : new File[] { file, inApp }) {
			try (FileOutputStream out = new FileOutputStream(f)) {
				out.write(bytes);
			}
		}
		// Polls for up to 5 seconds until a TCP connect to port 10095 succeeds.
		assertTrue(AppDriver.waitFor(() -> {
			try (Socket socket = new Socket("127.0.0.1", 10095)) {
				return true;
			} catch (IOException e) {
				return false;
			}
		}, 5000));
		HttpURLConnection local = get("http://127.0.0.1:10095/media/resource?filePath=" + URLEncoder.encode(file.getPath(), "UTF-8"), "bytes=10-19");
		// Range 10-19 is inclusive: ten bytes at offsets 10 to 19, hence copyOfRange(bytes, 10,
		// 20) and Content-Range bytes 10-19/1000 for the 1000-byte file.
		assertEquals(206, local.getResponseCode());
		assertEquals("bytes 10-19/1000", local.getHeaderField("Content-Range"));
		assertArrayEquals(Arrays.copyOfRange(bytes, 10, 20), body(local));
		// the app's own files stay private
		assertEquals(500, get("http://127.0.0.1:10095/media/resource?filePath=" + URLEncoder.encode(inApp.getPath(), "UTF-8"), null).getResponseCode());

		String media = "http://media.example/media/5/5/1.mp4";
		HttpURLConnection proxied = get("http://127.0.0.1:10095/media/proxy?url=" + URLEncoder.encode(media, "UTF-8")
				+ "&originalUrl=" + URLEncoder.encode("http://www.wasu.cn/play/1", "UTF-8") + "&currentIndex=0", "bytes=100-199");
		assertEquals(206, proxied.getResponseCode());
		// The proxy reports the remote length of 65536 and must return the same 100 bytes as a
		// direct ranged request.
		assertEquals("bytes 100-199/65536", proxied.getHeaderField("Content-Range"));
		assertArrayEquals(body(get(media, "bytes=100-199")), body(proxied));
		// the original address may be left out
		assertEquals(206, get("http://127.0.0.1:10095/media/proxy?url=" + URLEncoder.encode(media, "UTF-8") + "&currentIndex=0", "bytes=100-199").getResponseCode());
		// An unknown path under /media gets status 501.
		assertEquals(501, get("http://127.0.0.1:10095/media/other", null).getResponseCode());
	}

	static HttpURLConnection get(String url, String range) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// The Range header is optional; a null range sends a plain GET.
		if (range != null) conn.setRequestProperty("Range", range);
		return conn;
	}

	static byte[] body(HttpURLConnection conn) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (InputStream in = conn.getInputStream()) {
			byte[] buf = new byte[4096];
			// Copies the body in 4096-byte chunks until read returns -1.
			for (int n; (n = in.read(buf)) > 0;) out.write(buf, 0, n);
		}
		return out.toByteArray();
	}
}
