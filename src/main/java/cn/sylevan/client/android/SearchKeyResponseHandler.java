/*
 * Turns the hot-keyword response into a string array on SearchActivity. It works out how many
 * pages of keywords there are, fills the keyword flow view and starts its appear animation.
 */
package cn.sylevan.client.android;

import android.content.Context;

import cn.sylevan.client.android.domain.ImSearchKey;
import cn.sylevan.client.android.domain.JsSearchKey;
import cn.sylevan.client.android.util.JsonRequestTask;
import cn.sylevan.client.android.util.KeywordsFlow;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

class SearchKeyResponseHandler extends JsonRequestTask {
    final SearchActivity activity;

    SearchKeyResponseHandler(SearchActivity searchActivity, Context context) {
        super(context);
        activity = searchActivity;
    }

    @Override
    protected void onResult(JSONObject jsonObject) {
        List<ImSearchKey> list = activity.jsonParser.readValue(jsonObject.toString(), JsSearchKey.class).getResult();
        List<String> array = new ArrayList<String>();
        for (int i = 0; i < list.size(); i++) {
            array.add(list.get(i).getSearchKey());
        }
        activity.keywords = array.toArray(new String[array.size()]);
        // The page count is the ceiling of keywords.length / maxKeywords. For example, 23 keys
        // with maxKeywords 10 gives 23 / 10 = 2 with remainder 3, so 3 pages; 20 keys gives
        // exactly 2. maxKeywords must not be 0.
        activity.searchKeyCount = (activity.keywords.length % activity.maxKeywords == 0) ? (activity.keywords.length / activity.maxKeywords) : (activity.keywords.length / activity.maxKeywords + 1);
        // setMax is called before filling the view, with the same maxKeywords used for paging.
        KeywordsFlow.setMax(activity.maxKeywords);
        activity.fillKeywords(activity.keywordsFlow, activity.keywords);
        activity.keywordsFlow.startFlow(KeywordsFlow.ANIMATN_FROM_INVISIBLE_TO_VISIBLE_IN);
    }

    @Override
    protected void onFailure(JSONObject jsonObject) {
        super.onFailure(jsonObject);
    }
}
