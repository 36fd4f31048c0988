/*
 * Shows the first-run guide as a ViewPager of four full-screen images, and moves the page
 * indicator by setting the page index as its image level. The last page is inflated from its own
 * layout, and a click on an ImageView reaches onClick, which opens RecommendActivity with
 * "isSplash" set and closes the guide. Resume and pause are reported to the Umeng analytics agent.
 */
package cn.sylevan.client.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.imotion.imove_control_android.R;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 新手指引
 *
 */
public class GuideActivity extends Activity implements OnPageChangeListener{
	private ViewPager viewPager;
	private ArrayList<View> pageViews;
	private GuidePagerAdapter pagerAdapter;
	private ImageView pointsImage;

	private int screenHeight;
	private int screenWidth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);

		pointsImage = (ImageView) findViewById(R.id.imgPoints);
		viewPager = (ViewPager) findViewById(R.id.vpGuide);

		// The page count comes from the image id list, so setImageIds must run before the adapter
		// is attached to the pager.
		pagerAdapter = new GuidePagerAdapter(pageViews, GuideActivity.this);
		pagerAdapter.setImageIds(getGuideImageIds());
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(this);

		// Screen size in pixels is read once when the activity is created and kept in the two
		// fields.
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenHeight = metrics.heightPixels;
		screenWidth = metrics.widthPixels;
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Order here is page order; adding an id adds a page, and the last id always gets the
	 * final-page layout.
	 */
	private ArrayList<Integer> getGuideImageIds() {
		ArrayList<Integer> imageIds = new ArrayList<Integer>();
		imageIds.add(R.drawable.img_guide_01);
		imageIds.add(R.drawable.img_guide_02);
		imageIds.add(R.drawable.img_guide_03);
		imageIds.add(R.drawable.img_guide_04);
		return imageIds;
	}

	public void onClick(View v) {
		if (v != null && v instanceof ImageView) {
			Intent intent = new Intent(GuideActivity.this, RecommendActivity.class);
			intent.putExtra("isSplash", true);
			startActivity(intent);
			// The guide is closed so that Back from the next screen does not return to it.
			finish();
		}
	}

	class GuidePagerAdapter extends PagerAdapter {
		private ArrayList<Integer> imageIds;
		private Context context;
		private LayoutInflater inflater;

		public GuidePagerAdapter(ArrayList<View> pageViews, Context context) {
			this.context = context;
			inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public void setImageIds(ArrayList<Integer> imageIds) {
			this.imageIds = imageIds;
		}

		@Override
		public int getCount() {
			return imageIds.size();
		}

		/**
		 * ViewPager的view可以动态加，也可以从布局文件中加载 要点在这个函数的position下标上即可做逻辑判定
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View itemView = new View(context);

			// 逻辑控制，如果不是最后一个页面就从vp_guide_pager1布局文件中加入，最后一个就从vp_guide_pager2布局文件中加入
			if (position < (imageIds.size() - 1)) {
				itemView = inflater.inflate(R.layout.vp_guide_pager1, null);
				itemView.setBackgroundResource(imageIds.get(position));
				container.addView(itemView, position);
			}

			if (position == imageIds.size() - 1) {
				itemView = inflater.inflate(R.layout.vp_guide_pager2, null);
				itemView.setBackgroundResource(imageIds.get(position));
				container.addView(itemView);
			}

			return itemView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int pageIndex) {
		// 设置页面指示图标
		pointsImage.setImageLevel(pageIndex);
	}
}
