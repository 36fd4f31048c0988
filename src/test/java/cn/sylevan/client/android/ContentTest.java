package cn.sylevan.client.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.imotion.imove_control_android.R;
import cn.sylevan.client.android.domain.DownLoadVideos;
import cn.sylevan.client.android.model.UserInfo;
import cn.sylevan.client.android.player.VideoPart;
import cn.sylevan.client.android.sync.Services;
import cn.sylevan.client.android.util.AccountHelper;
import cn.sylevan.client.android.util.JsonRequestTask;
import cn.sylevan.client.android.util.Md5Utils;
import cn.sylevan.stub.AppDriver;
import cn.sylevan.stub.Dongle;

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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Each test starts from a fresh process; screens started for results get their results through
 * receiveResult, as the tests pass them on by hand.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentTest {

	@Before
	public void setUp() throws Exception {
		AppDriver.freshProcess();
	}

	/** Taps a video on the home screen (row 1 is the first category) and waits for its detail, episodes and related videos. */
	private ContentActivity openVideo(RecommendActivity home, int row, int cell) {
		ListView list = (ListView) home.findViewById(R.id.lstRecommend);
		// getView with no recycled view builds a fresh row, but its grid's adapter still holds the
		// home data.
		GridView grid = (GridView) list.getAdapter().getView(row, null, list).findViewById(R.id.gridRecommendButtom);
		grid.performItemClick(grid.getAdapter().getView(cell, null, grid), cell, cell);
		ContentActivity content = (ContentActivity) AppDriver.follow(home, 5000);
		// The detail, which sets currentUrl, and the related videos arrive separately, so both are
		// waited for.
		assertTrue(AppDriver.waitFor(() -> content.currentUrl != null && content.recommendVideos.size() > 0, 15000));
		return content;
	}

	private static List<String> episodeButtons(ContentActivity content) {
		return AppDriver.shownTexts(content.episodeTabLayout);
	}

	private static void clickEpisode(ContentActivity content, int row, int column) {
		((ViewGroup) content.episodeTabLayout.getChildAt(row)).getChildAt(column).performClick();
	}

	private static void clickItem(GridView grid, int position) {
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
	}

	/** The screen of the given class started from the activity, waiting for it. */
	private static Intent started(Activity from, Class<?> screen) {
		// Each check pops the next started intent, so screens of other classes started first are
		// skipped and dropped.
		Intent[] next = new Intent[1];
		assertTrue(AppDriver.waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null
				&& next[0].getComponent().getClassName().equals(screen.getName()), 15000));
		return next[0];
	}

	/** The screen of the given class started for a result, waiting for it. */
	private static IntentForResult startedForResult(Activity from, Class<?> screen) {
		IntentForResult[] next = new IntentForResult[1];
		assertTrue(AppDriver.waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivityForResult()) != null
				&& next[0].intent.getComponent().getClassName().equals(screen.getName()), 15000));
		return next[0];
	}

	/** The video ids in the signed-in account's favourites on the stand-in server, asked with the app's own session. */
	private static List<Integer> serverFavourites(Activity activity) throws Exception {
		// Using the app's own client sends its session cookie, so the list is the signed-in
		// account's.
		DefaultHttpClient client = JsonRequestTask.getHttpClient(activity);
		String body;
		// The app's requests take the client one at a time; so does this one.
		synchronized (client) {
			body = EntityUtils.toString(client.execute(new HttpGet("http://api.example/api/collect/list/")).getEntity(), "UTF-8");
		}
		JSONArray collects = new JSONObject(body).getJSONArray("collects");
		List<Integer> ids = new ArrayList<Integer>();
		for (int i = 0; i < collects.length(); i++) ids.add(collects.getJSONObject(i).getInt("videoId"));
		return ids;
	}

	// Job 1: a film's detail shows its fields, its sources and the related row.
	@Test
	public void openingAVideoShowsItsDetails() {
		ContentActivity content = openVideo(Screens.openHome(), 1, 0);
		assertEquals("星际远航", content.titleView.getText().toString());
		assertEquals("评分：8.7", content.scoreText.getText().toString());
		assertEquals("时间：2014", content.yearText.getText().toString());
		assertEquals("类型：科幻", content.typeText.getText().toString());
		assertEquals("演员：John Smith", content.actorText.getText().toString());
		assertEquals("飞船穿过虫洞寻找新家园。", content.descText.getText().toString());
		assertEquals("优酷", content.webFilmName.getText().toString());
		// The count text shows the number of sources, here two.
		assertEquals("（等2个）", content.webFilmCount.getText().toString());
		// the stand-in's second source has no picture
		assertTrue(AppDriver.shownTexts(content.webFirmLayout).contains("搜狐视频"));
		// A film has no episode buttons; its one episode is ready to play.
		assertEquals(View.GONE, content.seriesLayout.getVisibility());
		assertTrue(content.playButton.isEnabled());
		// In this server's data the URLs read media/<video id>/<source id>/<episode>.mp4; video 3
		// and source 5 are checked elsewhere in these tests.
		assertEquals("http://media.example/media/3/5/1.mp4", content.currentUrl);
		assertFalse(content.recommendVideos.isEmpty());
	}

	// Job 2: a series pages its episodes and switches its source.
	@Test
	public void episodesPageAndSourcesSwitch() {
		ContentActivity content = openVideo(Screens.openHome(), 2, 0);
		assertEquals("宫廷往事", content.titleView.getText().toString());
		assertEquals(26, content.seriesList.size());
		assertEquals(View.VISIBLE, content.seriesLayout.getVisibility());
		// 26 episodes in pages of 20 give two page tabs, "1-20" and the rest, and 20 buttons on
		// the first page.
		assertEquals(2, content.breakEpisodesLayout.getChildCount());
		assertEquals("1-20", ((TextView) content.breakEpisodesLayout.getChildAt(0)).getText().toString());
		assertEquals(20, episodeButtons(content).size());

		content.breakEpisodesLayout.getChildAt(1).performClick();
		assertEquals(List.of("21", "22", "23", "24", "25", "26"), episodeButtons(content));
		clickEpisode(content, 0, 2);
		// Column 2 on the page that starts at 21 is episode 23.
		assertEquals(23, content.seriesNumber);
		assertEquals("http://media.example/media/5/5/23.mp4", content.currentUrl);

		// The source list shows with two sources and the source row toggles it; the second source reloads the episodes.
		assertEquals(View.VISIBLE, content.webFirmScroll.getVisibility());
		content.contentWebFilmLayout.performClick();
		assertEquals(View.GONE, content.webFirmScroll.getVisibility());
		content.contentWebFilmLayout.performClick();
		content.webFirmLayout.getChildAt(1).performClick();
		assertEquals(View.GONE, content.webFirmScroll.getVisibility());
		assertEquals("爱奇艺", content.webFilmName.getText().toString());
		// Changing the source reloads the episodes in the background; source 9 shows up in the URL
		// path.
		assertTrue(AppDriver.waitFor(() -> content.currentUrl.contains("/5/9/"), 10000));
		assertEquals(26, content.urlList.size());
		// urlList is zero-based, so index 25 is episode 26.
		assertEquals("http://media.example/media/5/9/26.mp4", content.urlList.get(25));
	}

	// Job 3: a related video opens its detail; "more" lists the related videos and hands the chosen one back.
	@Test
	public void relatedVideosOpenTheirDetail() {
		ContentActivity content = openVideo(Screens.openHome(), 1, 0);
		clickItem(content.recommendGrid, 0);
		Intent next = started(content, ContentActivity.class);
		assertEquals(content.recommendVideos.get(0).getId(), next.getIntExtra("videosId", -1));

		View more = content.findViewById(R.id.lblContentRecommendMore);
		assertEquals(View.VISIBLE, more.getVisibility());
		more.performClick();
		IntentForResult list = startedForResult(content, RelatedRecommendActivity.class);
		assertEquals(3, list.intent.getIntExtra("videoId", -1));
		RelatedRecommendActivity related = (RelatedRecommendActivity) AppDriver.start(list.intent);
		assertTrue(AppDriver.waitFor(() -> related.relatedAdapter != null, 10000));
		assertEquals(3, related.relatedGrid.getAdapter().getCount());
		clickItem(related.relatedGrid, 1);
		assertTrue(related.isFinishing());
		// 300 is the result code for a related video that was picked.
		assertEquals(300, shadowOf(related).getResultCode());
		shadowOf(content).receiveResult(list.intent, 300, shadowOf(related).getResultIntent());
		assertEquals(related.relatedVideos.get(1).getId(), started(content, ContentActivity.class).getIntExtra("videosId", -1));
	}

	// Job 4: signed in, the heart adds the video to the account's favourites and takes it out again.
	@Test
	public void favouriteOnAndOffWhenSignedIn() throws Exception {
		RecommendActivity home = Screens.openHome();
		AccountHelper.login(home, "demo", Md5Utils.md5("123456"), false, null);
		assertTrue(AppDriver.waitFor(() -> AccountHelper.hasAccount(home), 10000));
		ContentActivity content = openVideo(home, 1, 0);
		View heart = content.findViewById(R.id.btnContentFavorite);
		// getCreatedFromResId tells which drawable the heart is showing.
		assertEquals(R.drawable.ic_heart_off, shadowOf(heart.getBackground()).getCreatedFromResId());

		heart.performClick();
		assertTrue(AppDriver.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
		// The local favourites are keyed by video id and account number; 3 is this film's id.
		assertTrue(Services.getFavoriteStore(content).isFavorite(3, "10000001"));
		assertEquals(R.drawable.ic_heart_on, shadowOf(heart.getBackground()).getCreatedFromResId());
		assertEquals(List.of(3), serverFavourites(content));

		heart.performClick();
		assertTrue(AppDriver.waitFor(() -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertFalse(Services.getFavoriteStore(content).isFavorite(3, "10000001"));
		assertEquals(R.drawable.ic_heart_off, shadowOf(heart.getBackground()).getCreatedFromResId());
		assertEquals(List.of(), serverFavourites(content));
	}

	// Job 5, no dongle: playing on the TV asks to connect, the device screen connects the stand-in dongle and hands back (400), and the film plays there.
	@Test
	public void playOnTvWithoutDongleConnectsThenPlays() {
		ContentActivity content = openVideo(Screens.openHome(), 1, 0);
		content.playButton.performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否连接到手机棒设备", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		IntentForResult device = startedForResult(content, SettingActivity.class);
		// The device screen is opened with request code 100 and returns 400 once it has connected.
		assertEquals(100, device.requestCode);
		SettingActivity screen = (SettingActivity) AppDriver.start(device.intent);

		// On the device screen: the dongle's row (after the router's), then "connect" in its menu.
		ListView list = (ListView) screen.findViewById(R.id.lvSettingDevices);
		// Row 0 is the router; the dongle row comes second.
		assertTrue(AppDriver.waitFor(() -> list.getAdapter().getCount() > 1
				&& AppDriver.shownTexts(list.getAdapter().getView(1, null, list)).contains(Dongle.SSID), 10000));
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		assertTrue(AppDriver.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog().getListView() != null, 8000));
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
		assertTrue(AppDriver.waitFor(screen::isFinishing, 8000));
		assertEquals(400, shadowOf(screen).getResultCode());

		shadowOf(content).receiveResult(device.intent, 400, shadowOf(screen).getResultIntent());
		assertTrue(AppDriver.waitFor(() -> "星际远航".equals(Dongle.state().get("video_name")), 10000));
		assertEquals(true, Dongle.state().get("isPlaying"));
	}

	// Job 5 with the saved dongle, and the player's cast (200): the episode plays on the TV, then the player's episode from its place.
	@Test
	public void playOnTvAndCastFromPlayerReachDongle() {
		SettingActivity.setSelectedDongle(RuntimeEnvironment.getApplication(), Dongle.SSID);
		RecommendActivity home = Screens.openHome();
		// Playing on the TV needs UserInfo.getCurrent(), which is set up after home opens.
		assertTrue(AppDriver.waitFor(() -> UserInfo.getCurrent() != null, 8000));
		ContentActivity content = openVideo(home, 2, 0);
		clickEpisode(content, 0, 2);
		content.playButton.performClick();
		// The third button on the first page is episode 3.
		assertTrue(AppDriver.waitFor(() -> "第3集".equals(Dongle.state().get("sub_title")), 10000));
		assertEquals("宫廷往事", Dongle.state().get("title"));

		content.playLocalButton.performClick();
		IntentForResult player = startedForResult(content, VideoViewPlayingActivity.class);
		// The player's cast gives the position in ms and the episode; urlList index 4 is episode
		// 5.
		Intent cast = new Intent().putExtra("position", 65000).putExtra("playSeriesUrl", content.urlList.get(4)).putExtra("playSeriesNum", 5);
		shadowOf(content).receiveResult(player.intent, 200, cast);
		assertTrue(AppDriver.waitFor(() -> "第5集".equals(Dongle.state().get("sub_title")), 10000));
		// Only a lower bound, because the dongle may have moved past the position it was sent.
		assertTrue((Integer) Dongle.state().get("current_position") >= 65000);
	}

	// Job 6: the phone player opens with the chosen episode; when it exits (500) having saved its place, the detail shows where to resume.
	@Test
	@SuppressWarnings("unchecked")
	public void playOnPhoneOpensPlayerAndExitShowsResume() {
		ContentActivity content = openVideo(Screens.openHome(), 2, 0);
		clickEpisode(content, 0, 2);
		content.playLocalButton.performClick();
		IntentForResult player = startedForResult(content, VideoViewPlayingActivity.class);
		assertEquals(200, player.requestCode);
		assertTrue(player.intent.getBooleanExtra("isHW", false));
		Bundle b = player.intent.getBundleExtra("bundle");
		assertEquals("http://media.example/media/5/5/3.mp4", ((List<VideoPart>) b.getSerializable("result")).get(0).getUrl());
		assertEquals(26, ((List<String>) b.getSerializable("urlList")).size());
		assertEquals(3, b.getInt("seriesNumber"));
		// numberInUrlList is the zero-based index of episode 3.
		assertEquals(2, b.getInt("numberInUrlList"));
		assertEquals(5, b.getInt("webFirmId"));
		// With no play history, play starts from 0.
		assertEquals(0, b.getInt("mLastPos"));

		// What the player does on exit: it logs the episode and the second it stopped at.
		Services.getHistoryStore(content).addPlayLog(content, content.videoDetail, 5, 3, 42, 2700);
		shadowOf(content).receiveResult(player.intent, 500, new Intent());
		// 42 seconds shows as 00:00:42.
		assertTrue(AppDriver.waitFor(() -> "上次看到：第3集00:00:42".equals(content.resumePlayLabel.getText().toString()), 10000));
		content.playLocalButton.performClick();
		// The saved second is passed on as mLastPos on the next play.
		assertEquals(42, startedForResult(content, VideoViewPlayingActivity.class).intent.getBundleExtra("bundle").getInt("mLastPos"));
	}

	// Job 7: downloading an episode on a later server page opens the download list with its address.
	@Test
	public void downloadOpensDownloadListWithEpisode() {
		ContentActivity content = openVideo(Screens.openHome(), 2, 0);
		content.breakEpisodesLayout.getChildAt(1).performClick();
		// Column 2 of the second page is episode 23, so the download has to take episodes beyond
		// the first page.
		clickEpisode(content, 0, 2);
		content.findViewById(R.id.btnContentDownload).performClick();
		Intent list = started(content, ContentDownLoadActivity.class);
		DownLoadVideos video = (DownLoadVideos) list.getBundleExtra("bundle").getSerializable("downLoadVideos");
		assertEquals("http://media.example/media/5/5/23.mp4", video.getPath());
		// The download name is the title followed by the episode label.
		assertEquals("宫廷往事第23集", video.getVideoName());
	}

	// Job 8: menu row 4 shows random videos, its button draws new ones, and a video opens its detail.
	@Test
	public void findVideoToTryShowsRandomVideos() {
		RecommendActivity home = Screens.openHome();
		FindVideoToTryActivity find = (FindVideoToTryActivity) Screens.menuRow(home, 4);
		assertTrue(AppDriver.waitFor(() -> find.videoGrid.getAdapter() != null, 10000));
		assertEquals(6, find.videoGrid.getAdapter().getCount());

		ListAdapter first = find.videoGrid.getAdapter();
		find.findViewById(R.id.btnFindVideoToTry).performClick();
		// A new draw is seen as a new adapter; the count stays at six.
		assertTrue(AppDriver.waitFor(() -> find.videoGrid.getAdapter() != first, 10000));
		assertEquals(6, find.videoGrid.getAdapter().getCount());

		clickItem(find.videoGrid, 0);
		ContentActivity content = (ContentActivity) AppDriver.start(started(find, ContentActivity.class));
		String title = find.videos.get(0).getTitle();
		assertTrue(AppDriver.waitFor(() -> title.equals(content.titleView.getText().toString()), 10000));
	}
}
