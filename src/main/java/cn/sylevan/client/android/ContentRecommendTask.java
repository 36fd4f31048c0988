/*
 * Requests a video's related videos and hands the parsed list to
 * ContentActivity.setRecommendVideos, which shows at most three.
 */
package cn.sylevan.client.android;

import android.content.Context;

import cn.sylevan.client.android.domain.JsRelatedRecommend;
import cn.sylevan.client.android.util.JsonRequestTask;

import org.json.JSONObject;

/**
 * Fills the related videos row of the content screen.
 */
class ContentRecommendTask extends JsonRequestTask {

	final ContentActivity activity;

	ContentRecommendTask(ContentActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	protected void onResult(JSONObject jsonObject) {
		// The JSON object is turned back into a string so the activity's shared JsonMapper can
		// bind it to JsRelatedRecommend.
		activity.setRecommendVideos(activity.jsonParser.readValue(jsonObject.toString(),
				JsRelatedRecommend.class).getRecommendVideos());
	}
}
