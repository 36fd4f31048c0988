/*
 * Request task for a signed-in favorite: when the base task delivers a result, it records the item
 * in the local favorite table and then runs the optional callback.
 */
package cn.sylevan.client.android.sync;

import android.content.Context;

import org.json.JSONObject;

import cn.sylevan.client.android.util.JsonRequestTask;

class AddFavoriteTask extends JsonRequestTask {

    private final CollectItem item;
    final FavoriteManager manager;
    private final Runnable callback;

    AddFavoriteTask(FavoriteManager manager, Context context, String progressMessage, CollectItem item, Runnable callback) {
        super(context, progressMessage);
        this.manager = manager;
        this.item = item;
        this.callback = callback;
    }

    @Override
    protected void onResult(JSONObject jo) {
        // The response body is not inspected; any delivered result counts as success.
        manager.database.insertFavorite(item);

        if (callback != null) {
            callback.run();
        }
    }
}
