package cn.sylevan.client.android;

import android.view.View;

import cn.imotion.imove_control_android.R;

import java.util.ArrayList;

class ConfirmTypeListener implements View.OnClickListener {

	final CategoryActivity outer;

	ConfirmTypeListener(CategoryActivity outer) {
		this.outer = outer;
	}

	@Override
	public void onClick(View v) {
		outer.typePopup.dismiss();
		// A copy, so later edits to the pending ids leave the selected ones alone.
		outer.selectedLabelIds = new ArrayList<Integer>(outer.pendingLabelIds);
		outer.pageIndex = 1;
		outer.loadVideos(outer.getResources().getString(R.string.loading));
	}
}
