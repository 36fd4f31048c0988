/*
 * Handles the add-category button. A logged-in user gets the category list loaded behind a loading
 * message, with CategoryListRunnable handed over as the follow-up. Anyone else gets a prompt to
 * log in.
 */
package cn.sylevan.client.android;

import android.app.AlertDialog;
import android.view.View;

import cn.imotion.imove_control_android.R;
import cn.sylevan.client.android.sync.CategoryRepository;
import cn.sylevan.client.android.sync.Services;
import cn.sylevan.client.android.util.AccountHelper;

class AddCategoryClickListener implements View.OnClickListener {
	final RecommendActivity activity;
	
	AddCategoryClickListener(RecommendActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (AccountHelper.hasAccount(activity)) {
			CategoryRepository repo = Services.getCategoryRepository(activity);
			// The runnable gets this listener and the same repository, and is passed to
			// ensureCategoriesLoaded together with the loading text.
			repo.ensureCategoriesLoaded(activity, activity.getResources().getString(R.string.loading), new CategoryListRunnable(this, repo));
		} else {
			// setCancelable(false) means the prompt can be left only through its cancel or login
			// button, not by back or by touching outside.
			new AlertDialog.Builder(activity).setMessage("亲，登录后才能添加分类").setNegativeButton("取消", new LoginPromptCancelListener(this)).setPositiveButton("登录", new LoginRedirectListener(this)).setCancelable(false).show();
		}
	}
	
}
