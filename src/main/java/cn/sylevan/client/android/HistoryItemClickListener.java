/*
 * Handles taps on history rows. In edit mode it only refreshes the title and the rows; otherwise
 * it opens the played video by its stored video id.
 */
package cn.sylevan.client.android;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.sylevan.client.android.domain.ImLocalPlay;

class HistoryItemClickListener implements AdapterView.OnItemClickListener {

	final HistoryFragment fragment;
	
	HistoryItemClickListener(HistoryFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (fragment.actionMode != null) { // 多选
			// In multiple-choice mode the ListView has already toggled this row's check before
			// calling the listener, so the title reads the new count.
			fragment.updateActionTitle();
			fragment.adapter.notifyDataSetChanged();
		} else {   //若没进入编辑状态
			Intent intent = new Intent(fragment.getActivity(), ContentActivity.class);
		    intent.putExtra("videosId", ((ImLocalPlay)fragment.adapter.getItem(position)).getVideoId());
			fragment.startActivity(intent);
		}
	}
	
}
