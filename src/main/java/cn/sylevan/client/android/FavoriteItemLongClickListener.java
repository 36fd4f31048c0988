/*
 * Starts edit mode from a long press, with the pressed item already checked.
 */
package cn.sylevan.client.android;

import android.view.View;
import android.widget.AdapterView;

class FavoriteItemLongClickListener implements AdapterView.OnItemLongClickListener {

	final FavoriteFragment fragment;
	
	FavoriteItemLongClickListener(FavoriteFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		boolean consumed = false;
		// While already in edit mode it returns false, which leaves the press to the grid's normal
		// handling.
		if (fragment.actionMode != null) { // 已经多选了，不处理
		} else {
			// Edit mode starts first, so selection mode is on and actionMode exists before the
			// check and the title update.
			fragment.enterEditMode();
			fragment.adapter.setChecked(position, true);
			fragment.adapter.notifyDataSetChanged();
			fragment.updateActionTitle();
			consumed = true;
		}
		return consumed;
	}
	
}
