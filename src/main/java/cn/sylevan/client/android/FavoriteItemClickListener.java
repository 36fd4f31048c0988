/*
 * Handles taps in the favorites grid. In edit mode a tap toggles that item's check and updates the
 * title; otherwise it opens the favorite's video in ContentActivity.
 */
package cn.sylevan.client.android;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.sylevan.client.android.sync.CollectItem;

class FavoriteItemClickListener implements AdapterView.OnItemClickListener {

	final FavoriteFragment fragment;
	
	FavoriteItemClickListener(FavoriteFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (fragment.actionMode != null) { // 多选
			boolean checked = fragment.adapter.isChecked(position);
			// Toggles rather than sets, so a second tap on the same item unchecks it and lowers
			// the count in the title.
			fragment.adapter.setChecked(position, !checked);
			fragment.adapter.notifyDataSetChanged();
			fragment.updateActionTitle();
		} else {
			CollectItem item = (CollectItem)fragment.adapter.getItem(position);
			Intent intent = new Intent(fragment.getActivity(), ContentActivity.class);
		    // The id comes from the video inside the favorite and is sent under the videosId key.
		    intent.putExtra("videosId", item.getVideo().getId());
			fragment.startActivity(intent);
		}
	}
	
}
