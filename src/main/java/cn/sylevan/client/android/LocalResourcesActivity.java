/*
 * Groups three local upload pages, microphone, video and pictures, in a ViewPager with a matching
 * tab strip under a titled bar. The fragments are created once in initViews and returned by the
 * adapter in mic, video, picture order. Back is held until a shared counter of loaded tabs in
 * EnvData reaches three.
 */
package cn.sylevan.client.android;

import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.imotion.imove_control_android.R;
import cn.sylevan.client.android.domain.EnvData;
import cn.sylevan.client.android.widget.TitleView;

public class LocalResourcesActivity extends BaseActivity {

	/**
	 * Index of the selected page; nothing shown in this class reads or writes it after it is set
	 * to 0.
	 */
	int currentTab = 0;

	ViewPager viewPager;
	LocalResourcesPagerAdapter pagerAdapter;

	Drawable stripDrawable;

	LinearLayout tabLayout;

	UploadMicFragment micFragment;
	UploadVideoFragment videoFragment;
	UploadPicFragment picFragment;

	@Override
	public View createContentView() {
		return layoutInflater.inflate(R.layout.activity_local_resource, null);
	}

	@Override
	public void initViews() {
		TitleView titleView = (TitleView) findViewById(R.id.layoutLocalResurseTitle);
		String title = getResources().getString(R.string.main_tab_cast);
		titleView.configure(this, true, title, new int[] { 0, 1 });

		stripDrawable = getResources().getDrawable(R.drawable.strip_02);
		stripDrawable.setBounds(0, 0, stripDrawable.getMinimumWidth(),
				stripDrawable.getMinimumHeight());

		// The fragments are built with this activity; creation order does not matter, since the
		// adapter fixes the page order.
		micFragment = new UploadMicFragment(this);
		picFragment = new UploadPicFragment(this);
		videoFragment = new UploadVideoFragment(this);

		pagerAdapter = new LocalResourcesPagerAdapter(
				getSupportFragmentManager());
		viewPager = (ViewPager) findViewById(R.id.pager);
		tabLayout = (LinearLayout) findViewById(R.id.layoutLocalResurce);

		// A limit of 3 keeps all three pages alive, so none reloads when the user swipes between
		// them.
		viewPager.setOffscreenPageLimit(3);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new PageChangeListener(this));

		// Labels are set for every child of the tab layout; a child past index 2 would get a null
		// title from getPageTitle.
		for (int i = 0; i < tabLayout.getChildCount(); i++) {
			((TextView) tabLayout.getChildAt(i)).setText(pagerAdapter
					.getPageTitle(i));
			tabLayout.getChildAt(i).setOnClickListener(new TabClickListener(this, i));
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back is ignored until the three tabs have loaded (EnvData.localTabsLoaded reaches 3).
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (EnvData.localTabsLoaded >= 3) {
				return super.onKeyUp(keyCode, event);
			} else {
				// Returning true consumes the key, so Back does nothing until all three tabs
				// report loaded.
				return true;
			}
		}
		return super.onKeyUp(keyCode, event);
	}


	public class LocalResourcesPagerAdapter extends FragmentStatePagerAdapter {

		public LocalResourcesPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int index) {
			Fragment fragment = null;
			// Order here fixes each tab's position: 0 is mic, 1 video, 2 pictures, matching
			// getPageTitle; other indexes give null.
			switch (index) {
			case 0:
				fragment = micFragment;
				break;
			case 1:
				fragment = videoFragment;
				break;
			case 2:
				fragment = picFragment;
				break;
			}
			return fragment;
		}

		@Override
		public int getCount() {
			return 3;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			String title = null;
			switch (position) {
			case 0:
				title = LocalResourcesActivity.this
						.getString(R.string.tab_local_mic);
				break;
			case 1:
				title = LocalResourcesActivity.this
						.getString(R.string.tab_local_vid);
				break;
			case 2:
				title = LocalResourcesActivity.this
						.getString(R.string.tab_local_pic);
				break;
			}
			return title;
		}
	}
}
