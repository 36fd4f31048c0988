/*
 * Handles the series list for a video. It parses the response and looks for the entry whose
 * indexNum equals seriesNumber. It then either downloads that entry's url through the activity or
 * shows the remind dialog with the no-resource image.
 */
package cn.sylevan.client.android;

import android.content.Context;

import cn.imotion.imove_control_android.R;
import cn.sylevan.client.android.domain.ImSeries;
import cn.sylevan.client.android.domain.JsSeries;
import cn.sylevan.client.android.util.JsonRequestTask;

import java.util.List;

import org.json.JSONObject;

class ContentSeriesTask extends JsonRequestTask {

	final ContentActivity outer;

	ContentSeriesTask(final ContentActivity outer, final Context context,
			final int messageResId) {
		super(context, messageResId);
		this.outer = outer;
	}

	@Override
	protected void onResult(JSONObject jo) {
		final List<ImSeries> seriesList = outer.jsonParser.readValue(jo.toString(), JsSeries.class).getSeries();
		// seriesNumber is an episode's indexNum: the entry carrying it is downloaded, and a page
		// without it shows the no-resource dialog.
		ImSeries chosen = null;
		// The loop does not stop at a match, so if several entries share the number the last one
		// is used. An empty list leads straight to the dialog.
		for (ImSeries series : seriesList) {
			if (series.getIndexNum() == outer.seriesNumber) {
				chosen = series;
			}
		}
		if (chosen != null) {
			final String url = chosen.getUrl();
			outer.startDownload(url);
		} else {
			outer.showRemindDialog(outer.playRemindTexts, R.drawable.ic_noresource);
		}
	}
}
