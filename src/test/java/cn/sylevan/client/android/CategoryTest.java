/*
 * Robolectric UI tests that drive the category screens against a local content server. Each test
 * opens the home screen and taps its way into a category, then checks the grid titles, the label
 * popup, paging, category switching and the detail launch; for a signed-in account it checks the
 * my-categories and add-category screens. Helpers such as openCategory, loadAfter and pullUp wait
 * on CategoryActivity fields like videoAdapter and labelList so each step has finished before the
 * next assertion. followParcelled and back pass intents and results between screens by hand
 * through Screens.parcelled, because the test starts each activity itself.
 */
package cn.sylevan.client.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.imotion.imove_control_android.R;
import cn.sylevan.client.android.domain.JsRecommend;
import cn.sylevan.client.android.sync.CategoryRepository;
import cn.sylevan.client.android.sync.Services;
import cn.sylevan.client.android.util.AccountHelper;
import cn.sylevan.client.android.util.Md5Utils;
import cn.sylevan.stub.AppDriver;
import cn.sylevan.stub.ContentServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The static initializer sets the page-size property when the class is loaded, ahead of every
 * setUp and test.
 */
@RunWith(RobolectricTestRunner.class)
public class CategoryTest {
	static {
		// Pages of three, so the four films of category 1 take two pages.
		System.setProperty("stub.pageSize", "3");
	}

	@Before
	public void setUp() throws Exception {
		// A new server, so subscriptions made by an earlier test are gone.
		ContentServer.stop();
		AppDriver.freshProcess();
	}

	/** Taps the title of the home row of the category, which opens it. */
	private CategoryActivity openCategory(RecommendActivity home, String name) {
		ListView list = (ListView) home.findViewById(R.id.lstRecommend);
		// The loop starts at 1, so adapter position 0 is never matched. Each row view is built
		// fresh with getView(i, null, list) instead of being read from the visible children, so
		// rows that are off screen can still be found.
		for (int i = 1; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (((TextView) row.findViewById(R.id.lblRecommendButtomTitle)).getText().toString().equals(name)) {
				// The tap goes to the title layout, not to the label that was compared. follow
				// then waits up to 5000 ms for the started activity.
				row.findViewById(R.id.layoutRecommendButtomTitle).performClick();
				CategoryActivity category = (CategoryActivity) AppDriver.follow(home, 5000);
				// The screen counts as loaded only once the video adapter exists and at least one
				// label has arrived. assertTrue fails the test if waitFor reports false after
				// 10000 ms.
				assertTrue(AppDriver.waitFor(() -> category.videoAdapter != null && !category.labelList.isEmpty(), 10000));
				return category;
			}
		}
		// Reached when no row from position 1 onward carries the name.
		throw new AssertionError("no home row " + name);
	}

	private static List<String> titles(CategoryActivity category) {
		// Returns the grid's texts in display order, taken from the grid inside the
		// pull-to-refresh wrapper, because the tests compare them with ordered lists.
		return AppDriver.shownTexts(category.refreshGrid.getRefreshableView());
	}

	private static void loadAfter(CategoryActivity category, Runnable action) {
		// Keeps the current adapter reference, because a reload is detected only by the adapter
		// being replaced. An action that refreshed the existing adapter in place would make this
		// wait fail after 10000 ms.
		Object before = category.videoAdapter;
		action.run();
		assertTrue(AppDriver.waitFor(() -> category.videoAdapter != before, 10000));
	}

	/** Drags the grid up from its bottom edge and lets go, as a person pulls for more. */
	private static void pullUp(CategoryActivity category) {
		View grid = category.refreshGrid;
		long t = SystemClock.uptimeMillis();
		// All events share down-time t. The gesture starts at mid-width, 5 px above the grid's
		// bottom edge.
		float x = grid.getWidth() / 2f, y = grid.getHeight() - 5;
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int k = 1; k <= 10; k++) {
			// Ten moves, 20 ms apart, each y/10 higher. For a grid 505 px tall, y is 500 and the
			// k-th move lands at 500 - 50k, so the tenth move reaches 0.
			grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * k, MotionEvent.ACTION_MOVE, x, y - k * y / 10, 0));
		}
		// The release comes at y 5, 250 ms after the down, which is after the last move at 200 ms.
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 250, MotionEvent.ACTION_UP, x, 5, 0));
	}

	@Test
	public void categoryShowsLabelsAndFirstPage() {
		CategoryActivity category = openCategory(Screens.openHome(), "电影");
		// Only the first page is shown, three titles, because of the page size of three.
		assertEquals(Arrays.asList("星际远航", "功夫之王", "开心假期"), titles(category));
		category.findViewById(R.id.btnSelectType).performClick();
		List<String> popup = AppDriver.shownTexts(category.typePopup.getContentView());
		// containsAll ignores order and extra entries. The popup texts are passed as the message
		// so that a failure shows what was actually displayed.
		assertTrue(popup.toString(), popup.containsAll(Arrays.asList("类型：", "动作", "喜剧", "科幻", "地区：", "内地", "美国")));
	}

	@Test
	public void sortAndLabelFilterChangeTheList() {
		CategoryActivity category = openCategory(Screens.openHome(), "电影");
		// The latest-sort button reloads the grid, and the same first page comes back reordered.
		loadAfter(category, () -> category.findViewById(R.id.btnLatestChannel).performClick());
		assertEquals(Arrays.asList("星际远航", "开心假期", "功夫之王"), titles(category));
		category.findViewById(R.id.btnSelectType).performClick();
		Screens.clickText(category.typePopup.getContentView(), "动作");
		// clickText only selects the label. The define button applies it and triggers the reload
		// that loadAfter waits for.
		loadAfter(category, () -> category.typePopup.getContentView().findViewById(R.id.labelDefine).performClick());
		// The action filter yields two titles, including 城市猎手, which in the unfiltered list sits
		// on the second page.
		assertEquals(Arrays.asList("功夫之王", "城市猎手"), titles(category));
	}

	@Test
	public void pullingUpAddsNextPageUntilTheLast() {
		CategoryActivity category = openCategory(Screens.openHome(), "电影");
		pullUp(category);
		// The second page adds one title to the first three, four in all.
		assertTrue(AppDriver.waitFor(() -> titles(category).size() == 4, 10000));
		assertEquals(Arrays.asList("星际远航", "功夫之王", "开心假期", "城市猎手"), titles(category));
		pullUp(category);
		// The condition is never true, so this only lets 300 ms pass for the toast; the result is
		// ignored.
		AppDriver.waitFor(() -> false, 300);
		assertEquals("没有更多内容了", ShadowToast.getTextOfLatestToast());
		assertEquals(4, titles(category).size());
	}

	@Test
	public void cancelledLabelChoiceChangesNeitherFilterNorPage() {
		CategoryActivity category = openCategory(Screens.openHome(), "电影");
		pullUp(category);
		assertTrue(AppDriver.waitFor(() -> titles(category).size() == 4, 10000));
		category.findViewById(R.id.btnSelectType).performClick();
		Screens.clickText(category.typePopup.getContentView(), "美国");
		category.typePopup.getContentView().findViewById(R.id.labelCancel).performClick();
		// A label was chosen and then cancelled. This pull still reports the end, and the latest
		// sort below still gives the unfiltered first page, so the cancel changed neither the
		// filter nor the page counter.
		pullUp(category);
		AppDriver.waitFor(() -> false, 300);
		assertEquals("没有更多内容了", ShadowToast.getTextOfLatestToast());
		assertEquals(4, titles(category).size());
		loadAfter(category, () -> category.findViewById(R.id.btnLatestChannel).performClick());
		assertEquals(Arrays.asList("星际远航", "开心假期", "功夫之王"), titles(category));
	}

	@Test
	public void categoryGridSwitchesCategory() {
		CategoryActivity category = openCategory(Screens.openHome(), "电影");
		((ViewGroup) category.findViewById(R.id.layoutTitleEnd)).getChildAt(0).performClick();
		// The first child of the title end layout opens the grid of categories, which must then be
		// visible.
		GridView grid = (GridView) category.findViewById(R.id.grdDifferentType);
		assertEquals(View.VISIBLE, grid.getVisibility());
		// Clicking position 2 must finish this screen and start a new CategoryActivity. On the new
		// screen only videoAdapter is awaited, not the labels.
		grid.performItemClick(null, 2, 2);
		assertTrue(category.isFinishing());
		CategoryActivity anime = (CategoryActivity) AppDriver.follow(category, 5000);
		assertTrue(AppDriver.waitFor(() -> anime.videoAdapter != null, 10000));
		assertEquals(Arrays.asList("火焰少年", "机甲纪元", "小熊一家"), titles(anime));
	}

	@Test
	public void videoOpensItsDetail() {
		CategoryActivity category = openCategory(Screens.openHome(), "电影");
		GridView grid = category.refreshGrid.getRefreshableView();
		// The assertion below expects videosId 1 for the item at position 1.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		Intent detail = shadowOf(category).getNextStartedActivity();
		assertEquals(ContentActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(1, detail.getIntExtra("videosId", -1));
	}

	/** The home screen after signing in with the stand-in's seed account through the app's own login. */
	private RecommendActivity signedInHome() {
		RecommendActivity home = Screens.openHome();
		// Logs in through AccountHelper with the account id and the MD5 of the password. The wait
		// then requires both a stored account and three categories in the repository, matching the
		// three names the my-categories tests expect.
		AccountHelper.login(home, "10000001", Md5Utils.md5("123456"), false, null);
		CategoryRepository repo = Services.getCategoryRepository(home);
		assertTrue(AppDriver.waitFor(() -> AccountHelper.hasAccount(home) && repo.getCategories().size() == 3, 10000));
		return home;
	}

	/** Starts the screen that {@code from} opened, its extras passed through a parcel as between processes. */
	private static Activity followParcelled(Activity from) {
		Intent[] next = new Intent[1];
		// The one-element array lets the lambda store the intent it polled, because locals
		// captured by a lambda must be effectively final.
		assertTrue(AppDriver.waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null, 10000));
		return AppDriver.start(Screens.parcelled(next[0]));
	}

	/** Presses back on {@code child} and hands its result to {@code parent}. */
	private static void back(Activity child, Activity parent) {
		child.onBackPressed();
		// onBackPressed must finish the child. Its result code and its result intent, parcelled
		// when present, are then delivered to the parent as the system would return them.
		assertTrue(child.isFinishing());
		Intent data = shadowOf(child).getResultIntent();
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), data == null ? null : Screens.parcelled(data));
	}

	private static List<String> names(ShowCategoriesActivity mine) {
		return AppDriver.shownTexts(mine.findViewById(R.id.layoutShowCategory));
	}

	private static ShowCategoriesActivity openMine(RecommendActivity home) {
		home.findViewById(R.id.btnIntoCategory).performClick();
		return (ShowCategoriesActivity) followParcelled(home);
	}

	/** Opens the last cell of my categories, then the menu tab of that name. */
	private static AddCategoryActivity openAdd(ShowCategoriesActivity mine, String tab) {
		ViewGroup grid = (ViewGroup) mine.findViewById(R.id.layoutShowCategory);
		int n = mine.categories.size();
		((ViewGroup) grid.getChildAt(n / 3)).getChildAt(n % 3).performClick();
		AddCategoryActivity add = (AddCategoryActivity) followParcelled(mine);
		// The left column holds the menu tabs; clicking one fills the list on the right.
		Screens.clickText(add.findViewById(R.id.layoutAddCategoryLeft), tab);
		return add;
	}

	/** Taps the add/remove mark of the category in the list on the right. */
	private static void toggle(AddCategoryActivity add, String name) {
		int before = add.categoryList.size();
		// Waits up to 2000 ms for rows to be laid out but does not assert, so an empty list falls
		// through to the AssertionError below.
		AppDriver.waitFor(() -> add.rightList.getChildCount() > 0, 2000);
		for (int i = 0; i < add.rightList.getChildCount(); i++) {
			View row = add.rightList.getChildAt(i);
			if (((TextView) row.findViewById(R.id.lblNameListItemAddCategoryRight)).getText().toString().equals(name)) {
				row.findViewById(R.id.imvCheckListItemAddCategoryRight).performClick();
				// The toggle counts as done once the size of categoryList changes, in either
				// direction.
				assertTrue(AppDriver.waitFor(() -> add.categoryList.size() != before, 10000));
				return;
			}
		}
		throw new AssertionError("no category " + name);
	}

	private static List<String> rows(RecommendActivity home) {
		List<String> names = new ArrayList<String>();
		// Collects category names in the order of the home screen's recommend list.
		for (JsRecommend r : home.recommendList) {
			names.add(r.getCategoryName());
		}
		return names;
	}

	@Test
	public void myCategoriesShowTheAccountsAndOpenThem() {
		CategoryActivity category = openCategory(signedInHome(), "电影");
		category.findViewById(R.id.btnIntoCategory).performClick();
		ShowCategoriesActivity mine = (ShowCategoriesActivity) followParcelled(category);
		assertEquals(Arrays.asList("电影", "电视剧", "综艺"), names(mine));
		ViewGroup grid = (ViewGroup) mine.findViewById(R.id.layoutShowCategory);
		((ViewGroup) grid.getChildAt(0)).getChildAt(2).performClick();
		Intent open = shadowOf(mine).getNextStartedActivity();
		assertEquals(CategoryActivity.class.getName(), open.getComponent().getClassName());
		// Row 0, column 2 is the third category, which carries category id 4.
		assertEquals(4, open.getIntExtra("categoryId", -1));
		((ViewGroup) grid.getChildAt(1)).getChildAt(0).performClick();
		assertEquals(AddCategoryActivity.class.getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void subscribingAddsCategoryToMineAndHomeRows() {
		RecommendActivity home = signedInHome();
		ShowCategoriesActivity mine = openMine(home);
		AddCategoryActivity add = openAdd(mine, "娱乐");
		toggle(add, "动漫");
		// Going back from the add screen hands the change to my categories, which shows it at
		// once. Going back from there makes home reload, which is detected by recommendList being
		// replaced.
		back(add, mine);
		assertEquals(Arrays.asList("电影", "电视剧", "综艺", "动漫"), names(mine));
		Object before = home.recommendList;
		back(mine, home);
		assertTrue(AppDriver.waitFor(() -> home.recommendList != before, 10000));
		assertEquals(Arrays.asList("电影", "电视剧", "综艺", "动漫"), rows(home));
		// 动漫 has no small picture on the stand-in; its row still shows
		ListView list = (ListView) home.findViewById(R.id.lstRecommend);
		// Adapter position 4 holds the fourth category, because position 0 is not a category row.
		assertTrue(AppDriver.shownTexts(list.getAdapter().getView(4, null, list)).contains("动漫"));
	}

	@Test
	public void unsubscribingRemovesCategoryFromMineAndHomeRows() {
		RecommendActivity home = signedInHome();
		ShowCategoriesActivity mine = openMine(home);
		AddCategoryActivity add = openAdd(mine, "影视");
		toggle(add, "电视剧");
		back(add, mine);
		// Unsubscribing removes the series from the three categories, leaving two.
		assertEquals(Arrays.asList("电影", "综艺"), names(mine));
		Object before = home.recommendList;
		back(mine, home);
		assertTrue(AppDriver.waitFor(() -> home.recommendList != before, 10000));
		assertEquals(Arrays.asList("电影", "综艺"), rows(home));
	}
}
