/*
 * Opens AddCategoryActivity with the activity's current category list packed into a Bundle under
 * "bundle", expecting a result on request code 100.
 */
package cn.sylevan.client.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import java.io.Serializable;

class MoreCategoriesClickListener implements View.OnClickListener {
    final ShowCategoriesActivity activity;

    MoreCategoriesClickListener(ShowCategoriesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, AddCategoryActivity.class);
        Bundle bundle = new Bundle();
        // The cast throws ClassCastException if the list's runtime class is not Serializable.
        bundle.putSerializable("categoryList", (Serializable) activity.categories);
        intent.putExtra("bundle", bundle);
        activity.startActivityForResult(intent, 100);
    }
}
