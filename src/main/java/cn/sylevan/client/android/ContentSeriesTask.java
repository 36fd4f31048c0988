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
			final int seriesId) {
		super(context, seriesId);
		this.outer = outer;
	}

	@Override
	protected void onResult(JSONObject jo) {
		final List<ImSeries> seriesList = outer.utilHelper.parse(jo.toString(), JsSeries.class).getSeries();
		// seriesNumber is 1-based. A value of 3 needs at least three entries and downloads index
		// 2, and fewer entries show the no-resource dialog.
		if (seriesList.size() >= outer.seriesNumber) {
			final String url = seriesList.get(outer.seriesNumber - 1).getUrl();
			outer.startDownload(url);
		} else {
			outer.showRemindDialog(outer.playRemindTexts, R.drawable.ic_noresource);
		}
	}
}
