/*
 * Loads the categories from the repository and opens ShowCategoriesActivity with them. The
 * activity held by the listener then expects a result under request code 100. The list is cast to
 * Serializable for the Bundle, so the repository must return a serializable list type or the cast
 * throws at run time.
 */
package cn.sylevan.client.android;

import android.content.Intent;
import android.os.Bundle;

import cn.sylevan.client.android.domain.ImCategory;
import cn.sylevan.client.android.sync.CategoryRepository;

import java.io.Serializable;
import java.util.List;

class CategoryListRunnable implements Runnable {
    final AddCategoryClickListener listener;
    private final CategoryRepository categoryRepository;

    CategoryListRunnable(AddCategoryClickListener listener, CategoryRepository repository) {
        this.listener = listener;
        categoryRepository = repository;
    }

    @Override
    public void run() {
        List<ImCategory> list = categoryRepository.getCategories();
        Intent intent = new Intent(listener.activity, ShowCategoriesActivity.class);
        Bundle data = new Bundle();
        data.putSerializable("accountCategoryList", (Serializable) list);
        intent.putExtra("bundle", data);
        listener.activity.startActivityForResult(intent, 100);
    }
}
