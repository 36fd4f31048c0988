/*
 * Lets the user choose categories through a left column of menu tabs and a right list showing the
 * selected tab's categories, each with an add or added mark. The categoryList passed in the
 * launching intent's "bundle" extra is the shared selection state: the adapter checks every row
 * against it. finish stores that list in the category repository and returns it under "bundleBack"
 * with result code 200. onCreate must read the extra before buildTabs runs, because binding rows
 * iterates categoryList.
 */
package cn.sylevan.client.android;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.imotion.imove_control_android.R;
import cn.sylevan.client.android.domain.EnvData;
import cn.sylevan.client.android.domain.ImCategory;
import cn.sylevan.client.android.domain.JsMenu;
import cn.sylevan.client.android.sync.Services;
import cn.sylevan.client.android.util.DisplayUtil;
import cn.sylevan.client.android.util.VideoImageLoader;
import cn.sylevan.client.android.widget.TitleView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AddCategoryActivity extends SlidingMenuActivity {
	List<JsMenu> menus;
	List<TextView> textViews;
	private LinearLayout leftLayout;
	ListView rightList;
	CategoryAdapter adapter;
	List<ImCategory> categoryList;
	/**
	 * One category list per menu, kept in tab order, so tab index i maps to categoryLists.get(i)
	 * and textViews.get(i).
	 */
	List<List<ImCategory>> categoryLists;
	/**
	 * Index of the selected tab; starts at 0, matching the first tab that buildTabs highlights.
	 */
	int currentIndex = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_category);
		Bundle bundle = getIntent().getBundleExtra("bundle");
		// Unchecked cast; precondition: the launching intent carries a "bundle" extra holding a
		// List of ImCategory under "categoryList".
		this.categoryList = (List<ImCategory>)bundle.getSerializable("categoryList");
		this.textViews = new ArrayList<TextView>();
		this.categoryLists = new ArrayList<List<ImCategory>>();
		TitleView titleView = (TitleView) findViewById(R.id.layoutAddCategoryTitle);
		titleView.configure(this, true, getResources().getString(R.string.add_category_title), null);
		leftLayout = (LinearLayout) findViewById(R.id.layoutAddCategoryLeft);
		rightList = (ListView) findViewById(R.id.lstAddCategoryRight);
		buildTabs();
	}
	/**
	 * Builds one 70dp tab and a 1dp divider per menu and fills categoryLists in the same order,
	 * then shows the first menu's categories in the right list.
	 */
	private void buildTabs() {
		leftLayout.removeAllViews();
		// Menus come from the subscription category list when EnvData has one, otherwise from the
		// category menu list loaded with this context.
		if (EnvData.getSubscriptionsCategoryList() != null) {
			menus = EnvData.getSubscriptionsCategoryList();
		} else {
			menus = EnvData.getCategoryMenuList(AddCategoryActivity.this);
		}
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				DisplayUtil.dipToPx(AddCategoryActivity.this, 70.0f));
		LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				DisplayUtil.dipToPx(AddCategoryActivity.this, 1.0f));
		for (int i = 0; i < menus.size(); i++) {
			JsMenu menu = menus.get(i);
			categoryLists.add(menu.getCategory());
			View view = new View(this);
			view.setBackgroundColor(getResources().getColor(R.color.light_white_alpha));
			TextView textView = new TextView(this);
			textView.setTextSize(20.0f);
			textView.setGravity(Gravity.CENTER);
			textView.setText(menu.getName());
			// The listener receives the tab index, the same index used for categoryLists and
			// textViews.
			textView.setOnClickListener(new CategoryTabClickListener(this, i));
			// Only the first tab starts highlighted, matching the adapter below, which is built
			// from categoryLists.get(0).
			if (i == 0) {
				textView.setTextColor(getResources().getColor(R.color.blue));
				textView.setBackgroundResource(R.drawable.btn_main_tab_selected);
			} else {
				textView.setTextColor(Color.WHITE);
			}

			textViews.add(textView);
			// Text and divider are added in pairs, so leftLayout holds two children per menu;
			// three menus give six children.
			leftLayout.addView(textView, layoutParams);
			leftLayout.addView(view, lineParams);
		}
		adapter = new CategoryAdapter(categoryLists.get(0), AddCategoryActivity.this);
		rightList.setAdapter(adapter);
	}

	/**
	 * Binds one menu's categories. The add or added state is not stored per row but recomputed
	 * from the activity's categoryList on each bind.
	 */
	public class CategoryAdapter extends BaseAdapter {
		final AddCategoryActivity activity = AddCategoryActivity.this;
		List<ImCategory> categories;
		private Context context;

		public CategoryAdapter(List<ImCategory> categories, Context context) {
			this.categories = categories;
			this.context = context;
		}

		public int getCount() {
			return categories.size();
		}

		public Object getItem(int position) {
			return categories.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			final ImCategory category = categories.get(position);
			final int categoryId = category.getId();
			CategoryViewHolder holder;
			// A recycled row already carries its holder as the tag, so the findViewById lookups
			// run only for newly inflated rows.
			if (convertView != null) {
				holder = (CategoryViewHolder)convertView.getTag();
			} else {
				convertView = View.inflate(context, R.layout.item_list_addcatrgory_right, null);
				holder = new CategoryViewHolder();
				holder.nameView = (TextView) convertView.findViewById(R.id.lblNameListItemAddCategoryRight);
				holder.countView = (TextView) convertView.findViewById(R.id.lblNumberListItemAddCategoryRight);
				holder.imageView = (ImageView) convertView.findViewById(R.id.imvListItemAddCategoryRight);
				holder.checkView = (ImageView) convertView.findViewById(R.id.imvCheckListItemAddCategoryRight);
				convertView.setTag(holder);
			}
			holder.nameView.setText(category.getName());
			holder.countView.setText("订阅:" + category.getSubscriptions());
			String imageUrl = category.getPhoneImageUrl();
			// A null or empty URL skips loading and shows the failure drawable.
			if (imageUrl != null && imageUrl.length() > 0) {
				// relative paths are resolved against the video server
				if(!imageUrl.startsWith("http")){
					imageUrl = "http://video-v3.media-host.example/" + imageUrl;
				}
				VideoImageLoader.getInstance().displayImage(AddCategoryActivity.this, imageUrl, holder.imageView);
			} else {
				holder.imageView.setImageResource(R.drawable.ic_default_fail);
			}

			// Reset to the add icon first, because a recycled row may still show the added icon
			// from a different category.
			holder.checkView.setImageResource(R.drawable.addcategory_add);
			boolean exists = false;
			// Linear scan by id; exists becomes true only when some entry in categoryList has this
			// row's id.
			for (ImCategory selected : categoryList) {
				if (selected.getId() == categoryId) {
					exists = true;
					holder.checkView.setImageResource(R.drawable.addcategory_added);
					break;
				}
			}
			// A new listener per bind captures this row's id, current state, holder and position,
			// so a recycled view never keeps the previous category's values.
			holder.checkView.setOnClickListener(new CategoryClickListener(this, categoryId, exists, holder, category, position));

			return convertView;
		}

		class CategoryViewHolder {
			TextView nameView;
			TextView countView;
			ImageView imageView;
			ImageView checkView;
		}

	}

	/**
	 * Each call to finish writes categoryList to the category repository before returning it to
	 * the caller.
	 */
	public void finish() {
		Intent intent = getIntent();
		Bundle bundle = new Bundle();
		Services.getCategoryRepository(this).setCategories(categoryList);
		bundle.putSerializable("categoryList", (Serializable) categoryList);
		intent.putExtra("bundleBack", bundle);
		setResult(200, intent);
		super.finish();
	}
}
