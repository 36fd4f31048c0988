/*
 * Handles a tap on one category tab of AddCategoryActivity by resetting the previously selected
 * tab, making the tapped index current, highlighting the tapped view and rebuilding the right-hand
 * list adapter from that index's category list.
 */
package cn.sylevan.client.android;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import cn.imotion.imove_control_android.R;

class CategoryTabClickListener implements View.OnClickListener{
	private final int index;
	final AddCategoryActivity activity;

	CategoryTabClickListener(AddCategoryActivity activity,int index){
		this.activity = activity;
		this.index = index;
	}
	@Override
	public void onClick(View v) {
		
		// The old tab is found through currentIndex, so it must be reset before currentIndex is
		// overwritten on the next lines.
		activity.textViews.get(activity.currentIndex).setBackgroundColor(Color.TRANSPARENT);
		activity.textViews.get(activity.currentIndex).setTextColor(Color.WHITE);
		activity.currentIndex = index;
		
		v.setBackgroundResource(R.drawable.btn_main_tab_selected);
		((TextView)v).setTextColor(activity.getResources().getColor(R.color.blue));
		
		activity.adapter = activity.new CategoryAdapter(activity.categoryLists.get(index),activity);
		activity.rightList.setAdapter(activity.adapter);
	}

}
