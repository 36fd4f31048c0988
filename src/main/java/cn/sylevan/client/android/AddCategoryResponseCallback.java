/*
 * Handles the server reply to subscribing to a category. On result 1 it marks the row as added and
 * records the category in the activity's added list. It then raises the subscription count of the
 * selected category in the current menu, stores the menus in EnvData and refreshes the adapter.
 */
package cn.sylevan.client.android;

import android.content.Context;

import cn.imotion.imove_control_android.R;
import cn.sylevan.client.android.domain.EnvData;
import cn.sylevan.client.android.domain.ImCategory;
import cn.sylevan.client.android.util.JsonRequestTask;

import org.json.JSONException;
import org.json.JSONObject;

class AddCategoryResponseCallback extends JsonRequestTask {
	final CategoryClickListener parent;
	private final AddCategoryActivity.CategoryAdapter.CategoryViewHolder holder;
	/**
	 * Position of the subscribed category in the adapter's categories list.
	 */
	private final int categoryIndex;
	/**
	 * Category whose subscription count is the base for the increment.
	 */
	private final ImCategory category;
	
	AddCategoryResponseCallback(CategoryClickListener parent,
			Context context, int messageResId,
			AddCategoryActivity.CategoryAdapter.CategoryViewHolder holder, int categoryIndex, ImCategory category) {
		super(context, messageResId);
		this.parent = parent;
		this.holder = holder;
		this.categoryIndex = categoryIndex;
		this.category = category;
	}

	@Override
	protected void onResult(JSONObject response) {
		try {
			int result = response.getInt("result");
			
			// Any other result leaves the row and the counts unchanged. A missing or non-integer
			// result field throws JSONException, which is only printed.
			if (result == 1) {
				holder.checkView.setImageResource(R.drawable.addcategory_added);
				
				//添加到已添加过分类
				parent.adapter.activity.categoryList.add(parent.adapter.categories.get(categoryIndex));
				
				//订阅数加一
				parent.adapter.activity.menus.get(parent.adapter.activity.currentIndex).getCategory().get(parent.selectedIndex).setSubscriptions(category.getSubscriptions() + 1);
				
				EnvData.setSubscriptionsCategoryList(parent.adapter.activity.menus);
				
				parent.adapter.notifyDataSetChanged();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
