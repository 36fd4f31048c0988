/*
 * Opens the tapped suggested video in ContentActivity.
 */
package cn.sylevan.client.android;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;


class FindVideoItemClickListener implements AdapterView.OnItemClickListener {

	final FindVideoToTryActivity activity;
	
	FindVideoItemClickListener(FindVideoToTryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(activity, ContentActivity.class);
		// position indexes activity.videos, the same list RandomVideoTask gives the grid adapter,
		// so the two have to stay in step.
		intent.putExtra("videosId", activity.videos.get(position).getId());
		activity.startActivity(intent);		
	}
	
}
