/*
 * Request task behind CategoryRepository.ensureCategoriesLoaded. A result replaces the
 * repository's categories with the parsed JsCategorys list and then runs the optional onFinished
 * callback. A failure clears categoriesFetched, so the next ensureCategoriesLoaded call requests
 * the list again.
 */
package cn.sylevan.client.android.sync;

import android.content.Context;

import cn.sylevan.client.android.domain.ImCategory;
import cn.sylevan.client.android.domain.JsCategorys;
import cn.sylevan.client.android.util.JsonRequestTask;

import java.util.List;

import org.json.JSONObject;

class CategoryLoadTask extends JsonRequestTask {

    private final Runnable onFinished;
    final CategoryRepository repository;

    CategoryLoadTask(CategoryRepository repository,
                            Context context,
                            String progressMessage, Runnable onFinished) {
        super(context, progressMessage);
        this.repository = repository;
        this.onFinished = onFinished;
    }

    @Override
    protected void onResult(JSONObject jo) {
        // The list handed out earlier is emptied in place before the parsed list replaces the
        // reference.
        repository.categories.clear();
        JsCategorys parsed = repository.parser.readValue(
                jo.toString(), JsCategorys.class);
        List<ImCategory> result = parsed.getResult();
        repository.setCategories(result);

        if (onFinished != null) {
            // onFinished runs only on this success path; after a failure it is not called at all.
            onFinished.run();
        }
    }

    @Override
    protected void onFailure(JSONObject jo) {
        super.onFailure(jo);
        // the next call loads them again
        repository.categoriesFetched = false;
    }

}
