/*
 * Tests the topic list, a topic's detail page, subscribing from either place, and creating,
 * renaming and deleting one's own topics. Screens are reached through Screens.openHome and
 * menuRow, and the signed-in tests call Screens.signIn first. Rows are found by title through the
 * list adapter's getView, so a row need not be on screen, and each call builds a new view that
 * reflects the current data. Hearts are compared by the drawable resource id they were created
 * from. A freshProcess partway through a test checks what the server still holds after a restart.
 */
package cn.sylevan.client.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.imotion.imove_control_android.R;
import cn.sylevan.stub.AppDriver;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TopicTest {

	@Before
	public void setUp() throws Exception {
		AppDriver.freshProcess();
	}

	/** Scrolls a list to its end and drags it up, as a person pulls for more. */
	private static void pullUp(PullToRefreshListView view) {
		ListView list = view.getRefreshableView();
		// The footer the list keeps for its loading view cannot be selected, the last row can.
		list.setSelection(list.getCount() - 2);
		// The result is ignored; the wait only gives the scroll up to 2 s to reach the end before
		// the drag.
		AppDriver.waitFor(() -> list.getLastVisiblePosition() >= list.getCount() - 2, 2000);
		int x = view.getWidth() / 2, y = view.getHeight() - 10;
		long t = SystemClock.uptimeMillis();
		// The drag is the same as in a finger pull: 10 px above the bottom edge, ten 30 px moves
		// 10 ms apart, lifting 300 px higher.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int k = 1; k <= 10; k++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * k, MotionEvent.ACTION_MOVE, x, y - 30 * k, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y - 300, 0));
	}

	private TopicActivity openTopics(Activity from) {
		// Menu row 5 opens the topics screen, which counts as open only once its adapter is set.
		TopicActivity topics = (TopicActivity) Screens.menuRow(from, 5);
		assertTrue(AppDriver.waitFor(() -> topics.topicAdapter != null, 10000));
		return topics;
	}

	/** The row of a list (headers counted) showing the named topic. */
	private static View row(ListView list, String name) {
		// Positions include the header rows, so the index found can be passed straight to
		// performItemClick.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			TextView title = row == null ? null : (TextView) row.findViewById(R.id.lblTopicTitle);
			if (title != null && name.equals(title.getText().toString())) {
				// The position is stored in the row's tag under the title id so openTopic can read
				// it back; null is returned when no row shows the name.
				row.setTag(R.id.lblTopicTitle, i);
				return row;
			}
		}
		return null;
	}

	private TopicSeriesActivity openTopic(TopicActivity topics, String name) {
		ListView list = topics.topicListView.getRefreshableView();
		View row = row(list, name);
		int position = (Integer) row.getTag(R.id.lblTopicTitle);
		// The position also stands in for the row id.
		list.performItemClick(row, position, position);
		TopicSeriesActivity detail = (TopicSeriesActivity) AppDriver.follow(topics, 5000);
		assertTrue(AppDriver.waitFor(() -> detail.seriesAdapter != null, 10000));
		return detail;
	}

	/** The heart picture a row or button shows. */
	private static int heart(View button) {
		// An ImageButton with a source drawable shows the heart in that drawable; any other view
		// shows it in its background.
		Drawable d = button instanceof ImageButton && ((ImageButton) button).getDrawable() != null
				? ((ImageButton) button).getDrawable() : button.getBackground();
		return shadowOf(d).getCreatedFromResId();
	}

	/** The list on a tab page of my topics: the page that holds the tab's empty label. */
	private static ListView tabList(MyTopicActivity mine, int tab) {
		// The list is the second child of the page that holds the tab's empty label, and it may be
		// wrapped in a PullToRefreshListView.
		ViewGroup page = (ViewGroup) mine.tabLabels.get(tab).getParent();
		View list = page.getChildAt(1);
		return list instanceof PullToRefreshListView ? ((PullToRefreshListView) list).getRefreshableView() : (ListView) list;
	}

	/** A video's cell in the grid of the create screen, three to a row. */
	private static View videoCell(CreateTopicActivity screen, int index) {
		LinearLayout rows = (LinearLayout) screen.findViewById(R.id.layoutCreateMyTopicList);
		// Index 4, for example, gives row 4 / 3 = 1 and column 4 % 3 = 1.
		return ((ViewGroup) rows.getChildAt(index / 3)).getChildAt(index % 3);
	}

	private static String text(int resId) {
		return RuntimeEnvironment.getApplication().getString(resId);
	}

	@Test
	public void topicsShowLatestAndPopularAPageAtATime() {
		TopicActivity topics = openTopics(Screens.openHome());
		ListView list = topics.topicListView.getRefreshableView();
		// The first data row is the one right after the headers.
		View first = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		assertEquals("追剧时间", ((TextView) first.findViewById(R.id.lblTopicTitle)).getText().toString());
		// The first page holds 6 topics; the second pull brings the total to 8.
		assertEquals(6, topics.topics.size());
		// Pulling up loads the second and last page.
		pullUp(topics.topicListView);
		assertTrue(AppDriver.waitFor(() -> topics.topics.size() == 8, 10000));
		assertEquals("冷门佳片", topics.topics.get(7).getName());

		// The popular button replaces the list with 6 topics in a different order.
		topics.findViewById(R.id.btnPopularTopic).performClick();
		assertTrue(AppDriver.waitFor(() -> topics.topics.size() == 6 && "经典动作片".equals(topics.topics.get(0).getName()), 10000));
		assertEquals("年度高分", topics.topics.get(1).getName());
	}

	@Test
	public void topicShowsItsVideosSharesAndOpensAVideo() {
		TopicSeriesActivity detail = openTopic(openTopics(Screens.openHome()), "科幻与机甲");
		assertEquals("科幻与机甲", ((TextView) detail.findViewById(R.id.lblTopicSeriesTitleName)).getText().toString());
		GridView grid = (GridView) detail.findViewById(R.id.griTopicSeries);
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			titles.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.lblName)).getText().toString());
		}
		assertEquals(Arrays.asList("星际远航", "机甲纪元", "火焰少年"), titles);

		// Signed out, the heart only asks to sign in.
		detail.favoriteButton.performClick();
		assertEquals(text(R.string.login_to_use), ShadowToast.getTextOfLatestToast());
		// A signed-out click leaves the heart off.
		assertEquals(R.drawable.ic_heart_off, heart(detail.favoriteButton));

		detail.findViewById(R.id.btnTopicSeriesTitleShare).performClick();
		PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(share.isShowing());
		// Choosing a share target closes the popup.
		share.getContentView().findViewById(R.id.imvShareWechat).performClick();
		assertFalse(share.isShowing());

		// Grid item 1 opens the detail of video 10.
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		Activity content = AppDriver.follow(detail, 5000);
		assertTrue(content instanceof ContentActivity);
		assertEquals(10, content.getIntent().getIntExtra("videosId", -1));
	}

	@Test
	public void subscribedTopicIsInMyTopicsAndFetchedAtStart() throws Exception {
		Activity home = Screens.openHome();
		Screens.signIn(home);
		TopicSeriesActivity detail = openTopic(openTopics(home), "陪孩子看");
		assertEquals(R.drawable.ic_heart_off, heart(detail.favoriteButton));
		detail.favoriteButton.performClick();
		assertTrue(AppDriver.waitFor(() -> text(R.string.subcribe_success).equals(ShadowToast.getTextOfLatestToast()), 10000));
		// The heart turns on once the subscribe toast has shown.
		assertEquals(R.drawable.ic_heart_on, heart(detail.favoriteButton));

		// Menu row 1 opens my topics, where tab 0 lists subscriptions.
		MyTopicActivity mine = (MyTopicActivity) Screens.menuRow(detail, 1);
		ListView subscribed = tabList(mine, 0);
		assertTrue(row(subscribed, "陪孩子看") != null);

		// A new start fetches the account's subscriptions: the list shows the heart on.
		AppDriver.freshProcess();
		TopicActivity topics = openTopics(Screens.openHome());
		ListView list = topics.topicListView.getRefreshableView();
		// The list rows use the _btn heart drawables, not the detail page's ones.
		assertTrue(AppDriver.waitFor(() -> heart(row(list, "陪孩子看").findViewById(R.id.btnSubscribe)) == R.drawable.ic_heart_on_btn, 10000));
		// The heart in the list unsubscribes again.
		View row = row(list, "陪孩子看");
		row.findViewById(R.id.btnSubscribe).performClick();
		assertTrue(AppDriver.waitFor(() -> text(R.string.unsubcribe_success).equals(ShadowToast.getTextOfLatestToast()), 10000));
		// The row is built again so its view shows the data after the click.
		assertEquals(R.drawable.ic_heart_off_btn, heart(row(list, "陪孩子看").findViewById(R.id.btnSubscribe)));
	}

	@Test
	public void unsubscribingInMyTopicsRemovesTheTopic() throws Exception {
		Activity home = Screens.openHome();
		Screens.signIn(home);
		TopicActivity topics = openTopics(home);
		ListView list = topics.topicListView.getRefreshableView();
		row(list, "追剧时间").findViewById(R.id.btnSubscribe).performClick();
		assertTrue(AppDriver.waitFor(() -> text(R.string.subcribe_success).equals(ShadowToast.getTextOfLatestToast()), 10000));
		// After the subscription, the row's count reads 28.
		assertEquals("28", ((TextView) row(list, "追剧时间").findViewById(R.id.lblSubscribe)).getText().toString());

		MyTopicActivity mine = (MyTopicActivity) Screens.menuRow(topics, 1);
		ListView subscribed = tabList(mine, 0);
		row(subscribed, "追剧时间").findViewById(R.id.btnSubscribe).performClick();
		// Unsubscribing in my topics removes the row, and the tab's empty label becomes visible.
		assertTrue(AppDriver.waitFor(() -> mine.subscribedAdapter.getCount() == 0, 10000));
		assertEquals(View.VISIBLE, mine.tabLabels.get(0).getVisibility());

		// The server forgot it too: after a new start my topics has none subscribed.
		AppDriver.freshProcess();
		MyTopicActivity again = (MyTopicActivity) Screens.menuRow(Screens.openHome(), 1);
		assertTrue(AppDriver.waitFor(() -> again.tabLabels.get(0).getVisibility() == View.VISIBLE, 5000));
		// The subscribed list has no child rows after the restart.
		assertEquals(0, tabList(again, 0).getChildCount());
	}

	@Test
	public void topicWithTwoPickedVideosIsCreatedRenamedAndDeleted() {
		Activity home = Screens.openHome();
		Screens.signIn(home);
		MyTopicActivity mine = (MyTopicActivity) Screens.menuRow(home, 1);
		assertTrue(AppDriver.waitFor(() -> mine.createdAdapter != null, 10000));
		// Tab 1 holds the topics the user created.
		mine.tabLayout.getChildAt(1).performClick();
		// None created yet: the tab says so.
		assertTrue(AppDriver.waitFor(() -> mine.tabLabels.get(1).getVisibility() == View.VISIBLE, 5000));
		assertEquals(View.VISIBLE, mine.createButton.getVisibility());
		mine.createButton.performClick();
		// The test starts each screen itself from the recorded intent and later hands the result
		// back with receiveResult.
		Intent createIntent = shadowOf(mine).getNextStartedActivityForResult().intent;
		CreateTopicActivity create = (CreateTopicActivity) AppDriver.start(createIntent);
		create.topicNameInput.setText("我的片单");

		// The add cell opens the picker; a search and two checks pick two videos.
		videoCell(create, 0).performClick();
		Intent pickIntent = shadowOf(create).getNextStartedActivityForResult().intent;
		AddMyTopicActivity pick = (AddMyTopicActivity) AppDriver.start(Screens.parcelled(pickIntent));
		pick.searchInput.setText("恋");
		pick.findViewById(R.id.btnMyTopicSearch).performClick();
		assertTrue(AppDriver.waitFor(() -> pick.adapter != null, 10000));
		ListView results = pick.resultList.getRefreshableView();
		// Two videos match this key.
		assertEquals(2, pick.adapter.getCount());
		for (int i = 0; i < 2; i++) {
			// Clicking a row's check image picks that video.
			pick.adapter.getView(i, null, results).findViewById(R.id.imvCheckListItemAddMyTopic).performClick();
		}
		pick.finish();
		// The picker is expected to finish with result code 200.
		assertEquals(200, shadowOf(pick).getResultCode());
		shadowOf(create).receiveResult(pickIntent, 200, Screens.parcelled(shadowOf(pick).getResultIntent()));
		assertEquals(2, create.videos.size());
		// A long press on the second video makes it the cover.
		String cover = create.videos.get(1).getSmallImageUrl();
		videoCell(create, 1).performLongClick();
		Screens.clickText(create.dialog.getWindow().getDecorView(), "设置为专题封面");

		// Saving finishes the create screen with result code 200, and null data is handed back.
		create.findViewById(R.id.layoutCreateMyTopic).performClick();
		assertTrue(AppDriver.waitFor(create::isFinishing, 10000));
		assertEquals(200, shadowOf(create).getResultCode());
		shadowOf(mine).receiveResult(createIntent, 200, null);
		ListView created = tabList(mine, 1);
		assertTrue(AppDriver.waitFor(() -> row(created, "我的片单") != null, 10000));
		View createdRow = row(created, "我的片单");
		assertEquals("1.都市恋人", ((TextView) createdRow.findViewById(R.id.lblTopicSeriesFirst)).getText().toString());
		assertEquals("2.首尔之恋", ((TextView) createdRow.findViewById(R.id.lblTopicSeriesSecond)).getText().toString());
		// The new topic is first in my topics, and its image is the chosen cover.
		assertEquals(cover, mine.topics.get(0).getImageUrl());

		// Editing loads the topic and saves the new name.
		row(created, "我的片单").findViewById(R.id.btnMyTopicEdit).performClick();
		Intent editIntent = shadowOf(mine).getNextStartedActivityForResult().intent;
		CreateTopicActivity edit = (CreateTopicActivity) AppDriver.start(editIntent);
		// The edit screen loads the topic's two videos and its name.
		assertTrue(AppDriver.waitFor(() -> edit.videos.size() == 2, 10000));
		assertEquals("我的片单", edit.topicNameInput.getText().toString());
		edit.topicNameInput.setText("周末片单");
		// A long press on the first video deletes it.
		videoCell(edit, 0).performLongClick();
		Screens.clickText(edit.dialog.getWindow().getDecorView(), "删除");
		// The deletion is applied at once, leaving one video.
		assertEquals(1, edit.videos.size());
		edit.findViewById(R.id.layoutCreateMyTopic).performClick();
		assertTrue(AppDriver.waitFor(edit::isFinishing, 10000));
		// The edit screen's own result code is passed through.
		shadowOf(mine).receiveResult(editIntent, shadowOf(edit).getResultCode(), null);
		assertTrue(AppDriver.waitFor(() -> row(tabList(mine, 1), "周末片单") != null, 10000));
		// The renamed topic replaces the old one instead of sitting beside it.
		assertTrue(row(tabList(mine, 1), "我的片单") == null);
		// Numbering restarts at 1 with the remaining video.
		assertEquals("1.首尔之恋", ((TextView) row(tabList(mine, 1), "周末片单").findViewById(R.id.lblTopicSeriesFirst)).getText().toString());

		// Deleting asks first, then removes it.
		row(tabList(mine, 1), "周末片单").findViewById(R.id.btnSubscribe).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Once the adapter is empty, the created tab's empty label shows again.
		assertTrue(AppDriver.waitFor(() -> mine.createdAdapter.getCount() == 0, 10000));
		assertEquals(View.VISIBLE, mine.tabLabels.get(1).getVisibility());
	}
}
