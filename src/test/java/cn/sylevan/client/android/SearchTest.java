/*
 * Drives the search screens through Robolectric, each test starting from a fresh process whose
 * stub.pageSize property is 1, so every result page holds one video. openSearch walks from the
 * launched home screen through the title bar into SearchActivity, and searchFor goes one step
 * further to a loaded SearchResultActivity. The tests then check the keyword cloud, tapped and
 * typed searches, searching again in place, paging by pulling up, and opening a result's detail.
 * titles reads only the result rows currently on screen, and swipeLeft and pullUp build raw
 * MotionEvent sequences by hand.
 */
package cn.sylevan.client.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.imotion.imove_control_android.R;
import cn.sylevan.client.android.util.KeywordsFlow;
import cn.sylevan.stub.AppDriver;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	/**
	 * The property is set before freshProcess is called, so it is already in place when the new
	 * process starts.
	 */
	@Before
	public void setUp() throws Exception {
		// One video a page on the stand-in, so a key found in two titles has a second page.
		System.setProperty("stub.pageSize", "1");
		AppDriver.freshProcess();
	}

	// --- keyword cloud

	@Test
	public void cloudShowsServerKeysAndSwipeShowsOthers() throws Exception {
		SearchActivity search = openSearch();
		KeywordsFlow flow = (KeywordsFlow) search.findViewById(R.id.layoutSearchKey);
		// Polls until the cloud has at least one word view, failing after 10 s.
		assertTrue(AppDriver.waitFor(() -> flow.getChildCount() > 0, 10000));
		// The cloud takes no new flow within its duration of the last one.
		long shown = System.currentTimeMillis();
		// The result is not asserted; the wait only lets the cloud's duration pass from this
		// moment, so the swipe below is not swallowed.
		AppDriver.waitFor(() -> System.currentTimeMillis() - shown > flow.getDuration(), 5000);
		List<String> first = AppDriver.shownTexts(flow);
		// The shown words are checked against the searchKeys list in stubs/catalogue.json, by
		// membership only, not by order.
		List<?> keys = (List<?>) new ObjectMapper().readValue(new File("stubs/catalogue.json"), Map.class).get("searchKeys");
		// Exactly 12 distinct words must be on show; repeated words would shrink the set and fail
		// this check.
		assertEquals(12, new HashSet<String>(first).size());
		assertTrue(keys.containsAll(first));

		swipeLeft(search, flow);
		// The old words have flown out and the new ones in.
		assertTrue(AppDriver.waitFor(() -> flow.getChildCount() == 24 && AppDriver.shownTexts(flow).size() == 12, 10000));
		List<String> second = AppDriver.shownTexts(flow);
		assertTrue(keys.containsAll(second));
		// Compared as sets, so the same words in a new order would count as equal and fail the
		// test.
		assertNotEquals(new HashSet<String>(first), new HashSet<String>(second));
	}

	@Test
	public void tappedKeySearchesIt() {
		SearchActivity search = openSearch();
		KeywordsFlow flow = (KeywordsFlow) search.findViewById(R.id.layoutSearchKey);
		assertTrue(AppDriver.waitFor(() -> flow.getChildCount() > 0, 10000));
		TextView word = (TextView) flow.getChildAt(0);
		String key = word.getText().toString();
		word.performClick();
		// follow returns the activity that search started, waiting up to 5 s for it.
		SearchResultActivity result = (SearchResultActivity) AppDriver.follow(search, 5000);
		// A non-null adapter is taken as the sign that the search reply has arrived.
		assertTrue(AppDriver.waitFor(() -> result.adapter != null, 10000));
		assertEquals(key, result.searchEdit.getText().toString());
		List<String> titles = titles(result);
		for (String title : titles) {
			assertTrue(title, title.contains(key));
		}
		// With rows, the empty label must be INVISIBLE rather than GONE. With no rows it must be
		// VISIBLE.
		assertEquals(titles.isEmpty() ? View.VISIBLE : View.INVISIBLE, result.emptyLabel.getVisibility());
	}

	// --- search

	@Test
	public void typedKeyListsMatchingVideosOnly() {
		SearchActivity search = openSearch();
		EditText box = (EditText) search.findViewById(R.id.txtSearchFilm);
		box.setText("功夫");
		// The keyboard's search action alone must start the search, with no button press.
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		SearchResultActivity result = (SearchResultActivity) AppDriver.follow(search, 5000);
		// The extra carries the key in Uri-encoded form, so the raw string would not match.
		assertEquals(Uri.encode("功夫"), result.getIntent().getStringExtra("searchContent"));
		// Only one title contains this key, so one row and a single page are expected.
		assertTrue(AppDriver.waitFor(() -> titles(result).size() == 1, 10000));
		assertEquals(Arrays.asList("功夫之王"), titles(result));
		// The only page: nothing more to pull.
		assertEquals(PullToRefreshBase.Mode.DISABLED, result.listView.getMode());
	}

	@Test
	public void searchAgainInPlaceThenClearAndEmpty() {
		SearchResultActivity result = searchFor("功夫");
		result.searchEdit.setText("首尔");
		// The same result activity runs the new search, so titles(result) sees its rows replaced
		// in place.
		result.findViewById(R.id.btnSearchResult).performClick();
		assertTrue(AppDriver.waitFor(() -> titles(result).equals(Arrays.asList("首尔之恋")), 10000));

		View clear = result.findViewById(R.id.btnSearchResultClear);
		clear.performClick();
		assertEquals("", result.searchEdit.getText().toString());
		// Clearing also hides the clear button as GONE, not merely INVISIBLE.
		assertEquals(View.GONE, clear.getVisibility());
		result.findViewById(R.id.btnSearchResult).performClick();
		// An empty box does not search; it only shows the into_searchkey toast.
		assertEquals(result.getString(R.string.into_searchkey), ShadowToast.getTextOfLatestToast());
		// The condition never holds, so this just lets 300 ms pass for any late reply before the
		// rows are checked again.
		AppDriver.waitFor(() -> false, 300);
		assertEquals(Arrays.asList("首尔之恋"), titles(result));
	}

	// --- more results

	@Test
	public void pullingUpAddsNextPageUpToPageTotal() {
		// Two titles contain this key; with one video a page, the first page shows only the first
		// of them.
		SearchResultActivity result = searchFor("恋");
		assertEquals(Arrays.asList("都市恋人"), titles(result));
		pullUp(result.listView);
		// The second page is appended below the first, not swapped in for it.
		assertTrue(AppDriver.waitFor(() -> titles(result).size() == 2, 10000));
		assertEquals(Arrays.asList("都市恋人", "首尔之恋"), titles(result));

		pullUp(result.listView);
		// A pull past the page total disables pulling, shows the category_notcontent toast and
		// adds no row.
		assertTrue(AppDriver.waitFor(() -> result.listView.getMode() == PullToRefreshBase.Mode.DISABLED, 5000));
		assertEquals(result.getString(R.string.category_notcontent), ShadowToast.getTextOfLatestToast());
		assertEquals(2, titles(result).size());
	}

	// --- open a result

	@Test
	public void resultOpensItsDetail() {
		SearchResultActivity result = searchFor("功夫");
		ListView list = result.listView.getRefreshableView();
		// Adapter positions count the header views, so the first result sits at
		// getHeaderViewsCount().
		int position = list.getHeaderViewsCount();
		// The child index is the adapter position minus the first visible position. For example,
		// with one header and nothing scrolled, position 1 maps to child 1.
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position,
				list.getItemIdAtPosition(position));
		Intent detail = shadowOf(result).getNextStartedActivity();
		assertEquals(ContentActivity.class.getName(), detail.getComponent().getClassName());
		// The detail intent must carry videosId 1 and hasData true for this result.
		assertEquals(1, detail.getIntExtra("videosId", -1));
		assertTrue(detail.getBooleanExtra("hasData", false));
	}

	private SearchActivity openSearch() {
		// Up to 15 s is allowed for the launch to reach the home screen.
		Activity home = AppDriver.follow(AppDriver.launch(), 15000);
		// The title bar is clicked only after the recommend list exists.
		assertTrue(AppDriver.waitFor(() -> ((RecommendActivity) home).recommendList != null, 10000));
		// The title bar's first button on the right is search.
		((ViewGroup) home.findViewById(R.id.layoutTitleEnd)).getChildAt(0).performClick();
		return (SearchActivity) AppDriver.follow(home, 5000);
	}

	/**
	 * Unlike the typed search test, this presses btnSearch, and it returns only once at least one
	 * title row is on screen.
	 */
	private SearchResultActivity searchFor(String key) {
		SearchActivity search = openSearch();
		((EditText) search.findViewById(R.id.txtSearchFilm)).setText(key);
		search.findViewById(R.id.btnSearch).performClick();
		SearchResultActivity result = (SearchResultActivity) AppDriver.follow(search, 5000);
		assertTrue(AppDriver.waitFor(() -> !titles(result).isEmpty(), 10000));
		return result;
	}

	/** The titles of the result rows on screen. */
	private static List<String> titles(SearchResultActivity result) {
		ListView list = result.listView.getRefreshableView();
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView title = (TextView) list.getChildAt(i).findViewById(R.id.lblSearchListTitle);
			if (title != null) {
				titles.add(title.getText().toString());
			}
		}
		return titles;
	}

	/** A finger across the cloud, from a spot no word covers. */
	private static void swipeLeft(Activity activity, KeywordsFlow flow) {
		// The events go through the activity in window coordinates, so the cloud's window offset
		// is added to every point.
		int[] at = new int[2];
		flow.getLocationInWindow(at);
		Rect word = new Rect();
		// Scans the column at three quarters of the width from the bottom row upwards for a point
		// that no word's hit rect contains.
		int x = flow.getWidth() * 3 / 4;
		for (int y = flow.getHeight() - 1; y >= 0; y--) {
			boolean free = true;
			for (int i = 0; i < flow.getChildCount(); i++) {
				flow.getChildAt(i).getHitRect(word);
				// Any single word covering the point makes it not free.
				free &= !word.contains(x, y);
			}
			if (free) {
				long t = SystemClock.uptimeMillis();
				activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + x, at[1] + y, 0));
				// The finger lifts half the cloud's width further left 100 ms later. For example,
				// with a width of 400 it goes down at x 300 and up at x 100.
				activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, at[0] + x - flow.getWidth() / 2, at[1] + y, 0));
				return;
			}
		}
		// Reached only when every row of that column is covered by some word.
		throw new AssertionError("no free spot in the cloud");
	}

	/** A finger dragging the end of the list upwards. */
	private static void pullUp(PullToRefreshListView list) {
		// Coordinates are local to the list, because the events go straight to the list and not
		// through the activity.
		long t = SystemClock.uptimeMillis();
		// The finger starts 10 px above the bottom edge. For example, with a height of 800 it
		// starts at y 790.
		int x = list.getWidth() / 2, y = list.getHeight() - 10;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int k = 1; k <= 10; k++) {
			// Ten moves of 30 px each, one every 10 ms, so the finger ends 300 px higher, at y 490
			// in the example above.
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * k, MotionEvent.ACTION_MOVE, x, y - 30 * k, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y - 300, 0));
	}
}
