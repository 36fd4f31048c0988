/*
 * Starts edit mode from a long press on a history row and checks that row.
 */
package cn.sylevan.client.android;

import android.view.View;
import android.widget.AdapterView;

class HistoryItemLongClickListener implements AdapterView.OnItemLongClickListener {

	final HistoryFragment fragment;
	
    HistoryItemLongClickListener(HistoryFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		boolean consumed = false;
		// While already in edit mode it returns false and leaves the press to the list.
		if (fragment.actionMode != null) { // 已经多选了，不处理
		} else {    
			fragment.enterEditMode();
			// This works only because enterEditMode has already switched the list to multiple
			// choice.
			fragment.listView.setItemChecked(position, true);
			fragment.updateActionTitle();
			consumed = true;
		}
		return consumed;
	}
	
}
