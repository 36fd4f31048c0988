/*
 * Opens SearchActivity from the title bar. CLEAR_TOP finishes any activities above an existing
 * SearchActivity in the task instead of stacking another copy.
 */
package cn.sylevan.client.android.widget;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import cn.sylevan.client.android.SearchActivity;

class SearchClickListener implements View.OnClickListener {

	private final Activity activity;
	final TitleView titleView;

	SearchClickListener(TitleView titleView, Activity activity) {
		this.titleView = titleView;
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent showSearch = new Intent(activity, SearchActivity.class);

		showSearch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(showSearch);
	}
}
