/*
 * Request task behind CategoryRepository.loadCategories. On a result it parses the response into
 * JsCategorys with the repository's JsonMapper and replaces the repository's category list with
 * the parsed result list. Failures are handled by the base class alone.
 */
package cn.sylevan.client.android.sync;

import android.content.Context;

import cn.sylevan.client.android.domain.ImCategory;
import cn.sylevan.client.android.domain.JsCategorys;
import cn.sylevan.client.android.util.JsonRequestTask;

import java.util.List;

import org.json.JSONObject;

class CategoryListTask extends JsonRequestTask {

    final CategoryRepository repository;

    CategoryListTask(CategoryRepository repository, Context context, String progressMessage) {
        super(context, progressMessage);
        this.repository = repository;
    }

    @Override
    protected void onResult(JSONObject jo) {
        // clear() empties the old list object before setCategories swaps in the new one, so a
        // caller still holding the list from getCategories sees it empty.
        repository.categories.clear();
        JsCategorys parsed = repository.parser.readValue(
                jo.toString(), JsCategorys.class);
        List<ImCategory> result = parsed.getResult();
        repository.setCategories(result);
    }

    @Override
    protected void onFailure(JSONObject jo) {
        super.onFailure(jo);
    }

}
