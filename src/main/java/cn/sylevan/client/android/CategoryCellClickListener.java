/*
 * Opens CategoryActivity for the category at a fixed position in the activity's category list. It
 * copies the category's image type, id, name and per-line video count into the intent as
 * string-keyed extras.
 */
package cn.sylevan.client.android;

import android.content.Intent;
import android.view.View;

import cn.sylevan.client.android.domain.ImCategory;

class CategoryCellClickListener implements View.OnClickListener {
    final ShowCategoriesActivity activity;
    private final int position;

    CategoryCellClickListener(ShowCategoriesActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // The position is captured when the listener is built, so it indexes activity.categories
        // as that list is at click time; the list must still hold that index.
        ImCategory ca = activity.categories.get(position);
        Intent intent = new Intent(activity, CategoryActivity.class);
        intent.putExtra("imageType", ca.getImageType());
        intent.putExtra("categoryId", ca.getId());
        intent.putExtra("categoryName", ca.getName());
        intent.putExtra("lineVideoNum", ca.getLineVideoNum());
        activity.startActivity(intent);
    }
}
