package cn.sylevan.client.android;

import android.view.View;

import cn.imotion.imove_control_android.R;

class ConfirmTypeListener implements View.OnClickListener {

	final CategoryActivity outer;

	ConfirmTypeListener(CategoryActivity outer) {
		this.outer = outer;
	}

	@Override
	public void onClick(View v) {
		outer.typePopup.dismiss();
		// After this assignment both fields share one list, so later edits to the pending ids also
		// change the selected ones.
		outer.selectedLabelIds = outer.pendingLabelIds;
		outer.loadVideos(outer.getResources().getString(R.string.loading));
	}
}
