/*
 * Keeps server JSON responses in the database cache table, keyed by Md5Utils.md5 of the request
 * URL and capped at maxCacheCount rows. putCache removes any entry with the same key, trims the
 * table to make room and then inserts. getCache returns the stored string, or null when the URL
 * has no entry.
 */
package cn.sylevan.client.android.sync;

import android.content.Context;

import cn.sylevan.client.android.util.Md5Utils;

import org.json.JSONObject;

public class CacheManager {
    private static CacheManager instance;
    private static int maxCacheCount = 200;
    private AppDatabase database;

    public static CacheManager getInstance(Context context) {
        if (instance == null) {
            // The application context is passed to the database singleton, so a short-lived caller
            // context is not retained.
            instance = new CacheManager(AppDatabase.getInstance(context.getApplicationContext()));
        }
        return instance;
    }

    private CacheManager(AppDatabase database) {
        this.database = database;
    }

    public void putCache(String url, JSONObject json) {
        String urlKey = Md5Utils.md5(url);
        if (database.getCache(urlKey) != null) {
            database.deleteCache(urlKey);
        }

        // trim entries so the cache stays below maxCacheCount after the insert
        int cacheCount = database.getCacheCount();
        if (cacheCount >= maxCacheCount) {
            // Example: with 200 rows and a cap of 200, one key is trimmed, leaving 199; the insert
            // below brings the count back to 200.
            database.trimCache(cacheCount - maxCacheCount + 1);
        }

        database.insertCache(urlKey, json.toString());
    }

    public String getCache(String url) {
        String urlKey = Md5Utils.md5(url);
        return database.getCache(urlKey);
    }

}
