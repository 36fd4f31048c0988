/*
 * Handles a tap on a category's subscribe button in AddCategoryActivity. It records where the
 * category sits in the current menu's category list, then starts either an unsubscribe request
 * (when built with remove set) or an add request, each passing the category id as CategoryIds to
 * the media server's account-category endpoint with a loading message.
 */
package cn.sylevan.client.android;

import android.view.View;

import cn.imotion.imove_control_android.R;
import cn.sylevan.client.android.domain.ImCategory;

import java.util.List;

class CategoryClickListener implements View.OnClickListener {
	/**
	 * Index of the first category in the current menu whose id equals categoryId. onClick sets it
	 * before either request starts; if nothing matches, it keeps its earlier value, 0 at first.
	 */
	int selectedIndex;
	
	private final int categoryId;
	private final AddCategoryActivity.CategoryAdapter.CategoryViewHolder holder;
	final AddCategoryActivity.CategoryAdapter adapter;
	private final int categoryIndex;
	private final boolean remove;
	private final ImCategory category;
	
	CategoryClickListener(AddCategoryActivity.CategoryAdapter adapter, int categoryId, boolean remove, AddCategoryActivity.CategoryAdapter.CategoryViewHolder holder,ImCategory category, int categoryIndex) {
		this.adapter = adapter;
		this.categoryId = categoryId;
		this.remove = remove;
		this.holder = holder;
		this.category=category;
		this.categoryIndex = categoryIndex;
	}

	@Override
	public void onClick(View v) {
		List<ImCategory> imcategorys = adapter.activity.menus.get(adapter.activity.currentIndex).getCategory();
		for (int i = 0; i < imcategorys.size(); i++) {
			if (categoryId == imcategorys.get(i).getId()) {
				selectedIndex = i;
				break;
			}
		}
		// the same button removes a subscribed category or adds a new one
		if (this.remove) {
			new UnsubscribeCategoryHandler(this, adapter.activity, R.string.loading, holder, categoryId, category).execute("http://media-server.example/"
					+ "api/accountCategory/del/?CategoryIds=" + categoryId);
		} else {
			new AddCategoryResponseCallback(this, adapter.activity, R.string.loading, holder, categoryIndex, category).execute("http://media-server.example/"
					+ "api/accountCategory/add/?CategoryIds=" + categoryId);
		}
	}
}
