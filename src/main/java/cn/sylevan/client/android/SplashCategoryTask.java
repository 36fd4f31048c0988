/*
 * Handles the category list response during splash loading. It replaces the repository's
 * categories with the parsed list and counts itself as one finished splash task. The task that
 * brings the count up to expectedTasks cancels the pending timeout message 0 and moves on through
 * navigateNext.
 */
package cn.sylevan.client.android;

import android.content.Context;
import android.util.Log;

import cn.sylevan.client.android.domain.ImCategory;
import cn.sylevan.client.android.domain.JsCategorys;
import cn.sylevan.client.android.sync.Services;
import cn.sylevan.client.android.util.JsonRequestTask;

import java.util.List;

import org.json.JSONObject;

class SplashCategoryTask extends JsonRequestTask {
	final SplashActivity.MenuLoadTask owner;

	SplashCategoryTask(SplashActivity.MenuLoadTask menuLoadTask, Context context) {
		super(context);
		owner = menuLoadTask;
	}

	@Override
	protected void onResult(JSONObject jsonObject) {
		Services.getCategoryRepository(owner.outer).getCategories().clear();
		JsCategorys jsCategorys = owner.outer.jsonParser
				.readValue(jsonObject.toString(), JsCategorys.class);
		List<ImCategory> list = jsCategorys
				.getResult();
		Services.getCategoryRepository(owner.outer).setCategories(list);
		owner.outer.finishedTasks = 1 + owner.outer.finishedTasks;
		// E.g. with expectedTasks 2 and one task already done, this one makes the count 2, so the
		// timeout dialog can no longer appear.
		if (owner.outer.finishedTasks >= owner.outer.expectedTasks) {
			owner.outer.timeoutHandler.removeMessages(0);
			Log.v("numFinishedTasks :" + owner.outer.finishedTasks,
					"startMainAcitivy");
			owner.outer.navigateNext();
		}
	}
}
