/*
 * Adds, removes, lists and checks favorite videos, choosing per call between the server and the
 * local favorite table. When a CollectItem has an account number, the change goes to the server
 * first, and the local table is changed only in the task's result handler. Without an account,
 * AppDatabase is changed directly and the callback runs at once. The convenience methods build
 * ImChannelVideo and CollectItem objects and pass them to addFavoriteItem or removeFavoriteItem.
 * syncFavorites sends the ids of signed-out favorites to the add endpoint before the account's
 * list is fetched.
 */
package cn.sylevan.client.android.sync;

import android.content.Context;

import cn.sylevan.client.android.domain.ImChannelVideo;

import java.util.List;

public class FavoriteManager {

    /**
     * Package-private so the request tasks can write the local table when their result arrives.
     */
    AppDatabase database;


    FavoriteManager(AppDatabase database) {
        this.database = database;
    }

    public void addFavoriteVideo(Context context,
                                    int videoId,
                                    String videoName,
                                    String smallImageUrl,
                                    int categoryId,
                                    String accountNumber,
                                    Runnable onFinished) {
        ImChannelVideo video = new ImChannelVideo();
        video.setId(videoId);
        video.setTitle(videoName);
        video.setSmallImageUrl(smallImageUrl);
        video.setCategoryId(categoryId);

        CollectItem item = new CollectItem();
        item.setAccount(accountNumber);
        item.setVideo(video);

        addFavoriteItem(context, item, onFinished);
    }

    public void addFavoriteItem(Context context,
                                    CollectItem item,
                                    Runnable onFinished) {
        // A null account means a signed-out favorite; the local insert then stores NULL in
        // account_number.
        if (item.getAccount() != null) {
            String url = "http://api.example/api/collect/add/?ids="
                    + item.getVideo().getId();
            // The callback is handed to the task, so on this branch it runs only once the result
            // arrives.
            new AddFavoriteTask(this, context, "正在收藏", item, onFinished).execute(url);
        } else {
            database.insertFavorite(item);
            if (onFinished != null) {
                onFinished.run();
            }
        }
    }

    public void removeFavorites(Context context,
                                    List<CollectItem> items,
                                    Runnable onFinished) {
        // Null or empty input returns without running onFinished.
        if (items == null || items.size() == 0) {
            return;
        }
        // The first item's account chooses the branch for the whole list, so mixed lists follow
        // the first item.
        if (items.get(0).getAccount() != null) {
            StringBuffer sb = new StringBuffer();
            for (CollectItem item : items) {
                sb.append(item.getVideo().getId()).append(",");
            }

            String ids = sb.toString();
            // Removes the trailing comma; ids 3 and 7 build "3,7," and become "3,7". The list is
            // non-empty here, so a comma is always present.
            ids = ids.substring(0, ids.length() - 1);

            String url = "http://api.example/api/collect/del/?videoIds=" + ids;
            new RemoveFavoritesTask(this, context, "取消收藏", items, onFinished).execute(url);
        } else {
            for (CollectItem item : items) {
                this.database.deleteFavorite(item);
            }

            if (onFinished != null) {
                onFinished.run();
            }
        }
    }

    public void removeFavoriteItem(Context context,
                                  CollectItem item,
                                   Runnable onFinished) {
        if (item.getAccount() != null) {
            String url = "http://api.example/api/collect/del/?videoIds="
                    + item.getVideo().getId();
            // Single-item counterpart of removeFavorites, carried out by RemoveCollectTask.
            new RemoveCollectTask(this, context, "取消收藏", item, onFinished).execute(url);
        } else {
            database.deleteFavorite(item);
            if (onFinished != null) {
                onFinished.run();
            }
        }
    }

    public void removeFavoriteById(Context context,
                                 int videoId, String accountNumber,
                                 Runnable onFinished) {
        ImChannelVideo video = new ImChannelVideo();
        // Only the id is set, because deletion matches on resouce_id and account alone.
        video.setId(videoId);

        removeVideoFavorite(context, video, accountNumber, onFinished);
    }

    public void removeVideoFavorite(Context context,
                                         ImChannelVideo video,
                                         String accountNumber,
                                         Runnable onFinished) {
        CollectItem item = new CollectItem();
        item.setVideo(video);
        item.setAccount(accountNumber);
        removeFavoriteItem(context, item, onFinished);
    }

    public List<CollectItem> getFavorites(String accountNumber) {
        return database.getFavorites(accountNumber);
    }

    /**
     * Reads the local table only, so a signed-in favorite counts only once its add request's
     * result has been stored.
     */
    public boolean isFavorite(int videoId, String accountNumber) {
        ImChannelVideo video = new ImChannelVideo();
        video.setId(videoId);

        CollectItem item = new CollectItem();

        item.setVideo(video);
        item.setAccount(accountNumber);

        return database.hasFavorite(item);
    }

    public void syncFavorites(Context context, String accountNumber) {
        // A null account selects the rows stored with NULL or empty account_number, the favorites
        // saved while signed out.
        List<CollectItem> localCollects = database.getFavorites(null);
        if (localCollects.size() > 0) {
            StringBuffer sb = new StringBuffer();
            for (CollectItem history : localCollects) {
                sb.append(history.getVideo().getId()).append(",");
            }

            String ids = sb.toString();
            ids = ids.substring(0, ids.length() - 1);

            String url = "http://api.example/api/collect/add/?ids=" + ids;

            new ClearCollectsTask(this, context, localCollects, accountNumber, context).execute(url);
        } else {
            fetchFavoritesFromServer(context, accountNumber);
        }
    }

    /**
     * Requests the account's favorites list through SyncCollectsTask; syncFavorites calls it
     * directly when there are no local favorites to send.
     */
    final void fetchFavoritesFromServer(Context context, String accountNumber) {
        String url = "http://api.example/api/collect/list/";
        new SyncCollectsTask(this, context, accountNumber).execute(url);
    }

}
