/*
 * Opens CategoryActivity for the category of one recommendation row. It passes the category id and
 * name, plus the image type and per-line video count chosen for that row. The screen is started
 * for a result with request code 100, so the answer arrives in the activity's onActivityResult.
 */
package cn.sylevan.client.android;

import android.content.Intent;
import android.view.View;

import cn.sylevan.client.android.domain.JsRecommend;

class RecommendCategoryClickListener implements View.OnClickListener {
    final RecommendActivity.RecommendListAdapter outerAdapter;
    private final JsRecommend recommend;
    private final int imageType;
    /**
     * Number of videos per line, sent to CategoryActivity as lineVideoNum.
     */
    private final int lineVideoNum;

    RecommendCategoryClickListener(RecommendActivity.RecommendListAdapter adapter, JsRecommend rec, int imgType, int lineNum) {
        this.outerAdapter = adapter;
        this.recommend = rec;
        this.imageType = imgType;
        this.lineVideoNum = lineNum;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(outerAdapter.activity, CategoryActivity.class);
        intent.putExtra("categoryId", recommend.getCategoryId());
        intent.putExtra("categoryName", recommend.getCategoryName());
        intent.putExtra("imageType", imageType);
        intent.putExtra("lineVideoNum", lineVideoNum);
        outerAdapter.activity.startActivityForResult(intent, 100);
    }

}
