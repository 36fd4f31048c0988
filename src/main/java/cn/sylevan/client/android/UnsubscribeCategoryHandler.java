/*
 * Applies a successful unsubscribe reply to the category screen. When the server returns result 1,
 * it switches the row's icon back to add, drops the category from the activity's subscribed list,
 * lowers the selected category's stored subscriber count by one, publishes the menus through
 * EnvData and redraws. Other results change nothing, and a reply with no integer result field is
 * only logged.
 */
package cn.sylevan.client.android;

import android.content.Context;

import cn.imotion.imove_control_android.R;
import cn.sylevan.client.android.domain.EnvData;
import cn.sylevan.client.android.domain.ImCategory;
import cn.sylevan.client.android.util.JsonRequestTask;

import org.json.JSONException;
import org.json.JSONObject;

class UnsubscribeCategoryHandler extends JsonRequestTask {

	final CategoryClickListener parent;
	/**
	 * holder is the row that was tapped; categoryId and category describe the entry being
	 * unsubscribed.
	 */
	private final AddCategoryActivity.CategoryAdapter.CategoryViewHolder holder;
	private final int categoryId;
	private final ImCategory category;

	UnsubscribeCategoryHandler(CategoryClickListener parent, Context context, int messageResId,
			AddCategoryActivity.CategoryAdapter.CategoryViewHolder holder, int categoryId, ImCategory category) {
		super(context, messageResId);
		this.parent = parent;
		this.holder = holder;
		this.categoryId = categoryId;
		this.category = category;
	}

	@Override
	protected void onResult(JSONObject response) {
		try {
			// 取消订阅成功
			if (response.getInt("result") == 1) {
				holder.checkView.setImageResource(R.drawable.addcategory_add);
				// Only the first entry with a matching id is removed; breaking right after the
				// removal also avoids the index shift it causes.
				for (int i = 0; i < parent.adapter.activity.categoryList.size(); i++) {
					if (categoryId == parent.adapter.activity.categoryList.get(i).getId()) {
						parent.adapter.activity.categoryList.remove(i);
						break;
					}
				}
				// 修改内存中的分类信息
				parent.adapter.activity.menus.get(parent.adapter.activity.currentIndex).getCategory()
						.get(parent.selectedIndex).setSubscriptions(category.getSubscriptions() - 1);
				// 修改分类
				EnvData.setSubscriptionsCategoryList(parent.adapter.activity.menus);
				// The new count is taken from category's own count, not from the menu entry's: 5
				// becomes 4. The menu entry at currentIndex and parent.selectedIndex has to be
				// this category. The redraw runs once the list and the menus are updated.
				parent.adapter.notifyDataSetChanged();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
}
