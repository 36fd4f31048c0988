/*
 * Holds two swipeable pages, watch history and favorites, under one title bar, with a tab strip
 * whose labels and clicks follow the pager. Both fragments are created once in initViews and share
 * the title layout and the pager, and the adapter returns those same instances. The edit button
 * sends enterEditMode to the fragment chosen by currentTab, and isEditing reports whether either
 * one is editing. On each resume, topic subscriptions are fetched when an account is stored.
 */
package cn.sylevan.client.android;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.imotion.imove_control_android.R;
import cn.sylevan.client.android.sync.Services;
import cn.sylevan.client.android.util.AccountHelper;
import cn.sylevan.client.android.widget.CViewPager;

import com.actionbarsherlock.view.MenuItem;
import com.umeng.analytics.MobclickAgent;

/**
 * 观看记录列表界面
 *
 */
public class HistoryFavoriteActivity extends BaseActivity implements OnClickListener
	 {

	CViewPager viewPager;
	HistoryPagerAdapter pagerAdapter;
	HistoryFragment historyFragment;
	FavoriteFragment favoriteFragment;

	Drawable stripDrawable;

	LinearLayout tabLayout;

	/** 整个title的布局 */
	private RelativeLayout titleLayout;

	/**
	 * Index of the shown page: 0 selects history and 1 favorites for the edit button; other values
	 * do nothing.
	 */
	int currentTab = 0;

	@Override
	public View createContentView() {
		return layoutInflater.inflate(R.layout.activity_history_favorite, null);
	}

	@Override
	public void initViews() {
		initTitle();
		// The fragments need the title layout, so initTitle must run before they are built.
		historyFragment = new HistoryFragment(titleLayout);
		favoriteFragment = new FavoriteFragment(titleLayout);

		initPager();
	}

	/** 初始化整个标题栏，设置菜单点击事件，以及选项卡内容设置，编辑事件 */
	private void initTitle() {
		stripDrawable = getResources().getDrawable(
				R.drawable.strip_02);
		stripDrawable.setBounds(0, 0, stripDrawable.getMinimumWidth(),
				stripDrawable.getMinimumHeight());

		titleLayout = (RelativeLayout) findViewById(R.id.layoutHistoryFavoriteTitle);
		TextView title = (TextView) findViewById(R.id.lblTitleName);
		title.setText(R.string.main_tab_history);
		findViewById(R.id.btnTitleMenu).setOnClickListener(this);

		// 添加编辑监听
		findViewById(R.id.btnHistoryFavoriteTitleEdit).setOnClickListener(this);

		tabLayout = (LinearLayout) findViewById(R.id.layoutHistoryFavorite);
		// Each tab child gets a listener with its index, so child order must match page order.
		for (int i = 0; i < tabLayout.getChildCount(); i++) {
			tabLayout.getChildAt(i).setOnClickListener(new HistoryTabClickListener(this, i));
		}
	}

	private void initPager() {
		pagerAdapter = new HistoryPagerAdapter(
				getSupportFragmentManager());

		viewPager = (CViewPager) findViewById(R.id.pager);
		// With only two pages a limit of 3 keeps both fragments alive, so their edit state stays
		// while switching.
		viewPager.setOffscreenPageLimit(3);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new HistoryPageChangeListener(this));

		// Tab labels come from getPageTitle, which assumes the tab layout has at least two
		// children that are TextViews.
		for (int i = 0; i < pagerAdapter.getCount(); i++)
			((TextView) tabLayout.getChildAt(i)).setText(pagerAdapter
					.getPageTitle(i));

		// An optional "position" extra picks the starting page, for example 1 to open on
		// favorites.
		if (getIntent().hasExtra("position")) {
			int position = getIntent().getExtras().getInt("position");
			viewPager.setCurrentItem(position);
		}

		// The pager is handed to the fragments only after it has its adapter and starting page.
		historyFragment.setPager(viewPager);
		favoriteFragment.setPager(viewPager);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Topic subscriptions are synced only when an account number is stored.
		if (AccountHelper.getAccountNum(this) != null) {
			Services.getSpecialTopicStore(this).fetchSubscriptions(this);
		}

		MobclickAgent.onResume(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Nothing is kept, so a restart makes both pages anew with the title bar and pager they
		// need, rather than restoring pages that have neither.
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/** 处理标题栏点击事件 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnTitleMenu:
			getSlidingMenu().toggle();
			break;
		case R.id.btnHistoryFavoriteTitleEdit:
			switch (currentTab) {
			case 0:
				historyFragment.enterEditMode();
				break;
			case 1:
				favoriteFragment.enterEditMode();
				break;
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	/**
	 * True while either page is in edit mode, not only the page on screen.
	 */
	final boolean isEditing() {
		return this.historyFragment.isInEditMode()
				|| this.favoriteFragment.isInEditMode();
	}

	public class HistoryPagerAdapter extends FragmentStatePagerAdapter {

		public HistoryPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int index) {
			Fragment fragment = null;
			switch (index) {
			case 0:
				fragment = HistoryFavoriteActivity.this.historyFragment;
				break;
			case 1:
				fragment = HistoryFavoriteActivity.this.favoriteFragment;
				break;
			}
			return fragment;
		}

		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			String title = null;
			switch (position) {
			case 0:
				title = HistoryFavoriteActivity.this
						.getString(R.string.user_history);
				break;
			case 1:
				title = HistoryFavoriteActivity.this
						.getString(R.string.user_favorite);
				break;
			}
			return title;
		}

	}
}
