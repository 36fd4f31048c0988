/*
 * Closes the activity's type popup and makes no other change.
 */
package cn.sylevan.client.android;

import android.view.View;

class CancelTypeListener implements View.OnClickListener {

	final CategoryActivity outer;

	CancelTypeListener(CategoryActivity outer) {
		this.outer = outer;
	}

	@Override
	public void onClick(View v) {
		outer.typePopup.dismiss();
	}
}
