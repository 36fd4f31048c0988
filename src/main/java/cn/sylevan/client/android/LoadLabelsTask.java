/*
 * Stores the parsed labels on the activity and appends one -1 entry per label to both
 * selectedLabelIds and pendingLabelIds, so each list has a slot for every label.
 */
package cn.sylevan.client.android;

import android.content.Context;

import cn.sylevan.client.android.domain.JsLabels;
import cn.sylevan.client.android.util.JsonRequestTask;

import org.json.JSONObject;

class LoadLabelsTask extends JsonRequestTask {

	final CategoryActivity outer;

	LoadLabelsTask(
			final CategoryActivity outer, 
			final Context context) {
		super(context);
		this.outer = outer;
	}

	@Override
	protected void onResult(JSONObject jo) {
		outer.labelData = outer.jsonParser.readValue(jo.toString(), JsLabels.class);
		outer.labelList = outer.labelData.getResult();
		// Entries are appended, never reset, so each run grows both lists by labelList.size().
		for (int i = 0; i < outer.labelList.size(); i++) {
			outer.selectedLabelIds.add(-1);
			outer.pendingLabelIds.add(-1);
		}
	}
}
