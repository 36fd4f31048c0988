/*
 * Toggles the activity's grid view: a shown grid is hidden, and a hidden one gets the activity's
 * adapter attached again before it is shown.
 */
package cn.sylevan.client.android;

import android.view.View;

class AllLabelClickListener implements View.OnClickListener {

	final CategoryActivity outer;

	AllLabelClickListener(CategoryActivity outer) {
		this.outer = outer;
	}

	@Override
	public void onClick(View v) {
		if (outer.gridView.isShown()) {
			outer.gridView.setVisibility(View.GONE);
		} 
		else {
			outer.gridView.setAdapter(outer.adapter);
			outer.gridView.setVisibility(View.VISIBLE);
		}
	}
}
