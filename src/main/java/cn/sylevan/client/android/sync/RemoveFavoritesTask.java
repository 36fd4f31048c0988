/*
 * Request task for removing several server-side favorites: on a result it deletes each item from
 * the local favorite table, then runs the optional callback.
 */
package cn.sylevan.client.android.sync;

import android.content.Context;

import java.util.List;

import org.json.JSONObject;

import cn.sylevan.client.android.util.JsonRequestTask;

class RemoveFavoritesTask extends JsonRequestTask {

    private final List items;
    final FavoriteManager manager;
    private final Runnable callback;

    RemoveFavoritesTask(FavoriteManager manager, Context context, String progressMessage, List items, Runnable callback) {
        super(context, progressMessage);
        this.manager = manager;
        this.items = items;
        this.callback = callback;
    }

    @Override
    protected void onResult(JSONObject jo) {
        // items is a raw List cast without a check, so an element that is not a CollectItem throws
        // ClassCastException inside the loop.
        for (CollectItem item : (List<CollectItem>) items) {
            manager.database.deleteFavorite(item);
        }

        if (callback != null) {
            callback.run();
        }
    }
}
