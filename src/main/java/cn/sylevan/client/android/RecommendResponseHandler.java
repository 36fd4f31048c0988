/*
 * Handles the first recommendation response. It parses the response, stores both the
 * recommendation rows and the banner videos on the activity, then builds the banner header before
 * loading categories.
 */
package cn.sylevan.client.android;

import android.content.Context;

import cn.sylevan.client.android.domain.JsRecommendList;
import cn.sylevan.client.android.util.JsonRequestTask;

import org.json.JSONObject;

class RecommendResponseHandler extends JsonRequestTask {
    final RecommendActivity activity;

	RecommendResponseHandler(RecommendActivity recommendActivity, Context context, String message) {
		super(context, message);
		activity = recommendActivity;
	}

	@Override
	protected void onResult(JSONObject jsonObject) {
		JsRecommendList jsVideoList = activity.jsonParser.readValue(jsonObject.toString(), JsRecommendList.class);
		activity.recommendList = jsVideoList.getRecommend();
		activity.bannerVideos = jsVideoList.getBanner();
		// bannerVideos is assigned first, so addBannerHeader works from the newly parsed banner
		// list.
		activity.addBannerHeader();
		activity.loadCategories();
	}
}
