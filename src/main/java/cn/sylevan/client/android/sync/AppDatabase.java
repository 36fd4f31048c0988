/*
 * SQLite store for the app, one shared helper per process, holding tables for play history,
 * favorites, saved accounts, topics, downloads and a URL-keyed JSON result cache. onCreate builds
 * every table at schema version 8, while onUpgrade adds only the download and cache tables to
 * older files. Each method opens the database through getWritableDatabase or getReadableDatabase,
 * builds ContentValues or a where clause with ? arguments, and maps cursor rows to DownLoadVideos,
 * Account or CollectItem objects. Favorites are scoped by account_number, where NULL or an empty
 * string marks favorites saved while signed out.
 */
package cn.sylevan.client.android.sync;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.sylevan.client.android.domain.DownLoadVideos;
import cn.sylevan.client.android.domain.ImChannelVideo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AppDatabase extends SQLiteOpenHelper {

    /**
     * File name given to SQLiteOpenHelper and also checked by getFavorites through databaseExists.
     */
    private static String dbName = "imove.db";
    /**
     * Created lazily by getInstance and then kept for the process lifetime; the context from the
     * first call is the one retained.
     */
    private static AppDatabase instance;
    private Context context;
    /**
     * Cache table and column names are shared by createCacheTable and every cache query, so
     * changing one here changes all of them in this class.
     */
    private static String cacheTableName = "result_cache";
    private static String urlColumn = "request_url";
    private static String resultColumn = "json_result";

    public static AppDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new AppDatabase(context);
        }
        return instance;
    }

    private AppDatabase(Context context) {
        // Version 8 is the current schema; SQLiteOpenHelper calls onCreate for a new file and
        // onUpgrade when the file's stored version is lower.
        super(context,dbName,null,8);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Columns keep the resouce_ spelling, and every favorite query below must use the same
        // spelling.
        db.execSQL("CREATE TABLE history (id INTEGER PRIMARY KEY AUTOINCREMENT,"+
                "resouce_id INTEGER," +
                "resouce_name TEXT," +
                "series_index TEXT," +
                "sub_title INTEGER," +
                "web_firm_id INTEGER," +
                "position INTEGER," +
                "small_image_url TEXT," +
                "play_time INTEGER," +
                "duration INTEGER," +
                "category_id INTEGER," +
                "account_number TEXT);");
        db.execSQL("CREATE TABLE favorite (id INTEGER PRIMARY KEY AUTOINCREMENT,"+
                "resouce_id INTEGER," +
                "resouce_name TEXT," +
                "small_image_url TEXT," +
                "category_id INTEGER," +
                "account_number TEXT);");
        // account_number is the primary key, so a second insert with the same number is rejected;
        // CategoryRepository.saveAccount checks hasAccount first and updates instead.
        db.execSQL("CREATE TABLE account (account_number TEXT PRIMARY KEY,"+
                "account_nick TEXT," +
                "account_pwd TEXT," +
                "login_time INTEGER);");
        db.execSQL("CREATE TABLE topic (id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "topic_id INTEGER," +
                "topic_name TEXT," +
                "topic_depict TEXT," +
                "small_image_url TEXT," +
                "topic_children TEXT," +
                "account_number TEXT);");

        createDownloadTable(db);
        createCacheTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // onUpgrade only runs for versions below 8. Example: a version 5 file gets both tables; a
        // version 7 file already has download and gets only the cache table. No existing table is
        // dropped or altered.
        if (oldVersion < 7) {
            createDownloadTable(db);
            createCacheTable(db);
        }
        if (oldVersion == 7) {
            createCacheTable(db);
        }
    }

    // sql for download table creating
    private void createDownloadTable(SQLiteDatabase db) {
        // id is not a key here; rows are addressed by load_videoid in update, get and delete, and
        // getDownloads reads columns by position, so this column order must stay as it is.
        db.execSQL("CREATE TABLE download (" +
            "id INTEGER," +
            "load_videoid INTEGER," +
            "load_title TEXT," +
            "load_total_progress INTEGER," +
            "load_progress INTEGER," +
            "load_picurl TEXT,"+
            "load_score TEXT,"+
            "load_actor TEXT,"+
            "load_path TEXT,"+
            "load_local_path TEXT,"+
            "load_play_progress INTEGER);");
    }

    private void createCacheTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + cacheTableName + " (" +
                urlColumn + " TEXT," +
                resultColumn + " TEXT" +
                ");");
    }

    /**
     * load_videoid is not unique, so inserting the same video twice yields two rows, and
     * updateDownload and deleteDownload then affect both.
     */
    public void insertDownload(DownLoadVideos video) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("id", video.getId());
        values.put("load_videoid", video.getVideoId());
        values.put("load_title", video.getVideoName());
        values.put("load_total_progress", video.getTotalProgress());
        values.put("load_progress", video.getProgress());
        values.put("load_picurl", video.getPicUrl());
        values.put("load_score", video.getScore());
        values.put("load_actor", video.getActor());
        values.put("load_path", video.getPath());
        values.put("load_local_path", video.getLocalPath());
        values.put("load_play_progress", video.getLastPos());
        db.insert("download", null, values);
    }

    public void updateDownload(DownLoadVideos dv) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("id", dv.getId());
        values.put("load_videoid", dv.getVideoId());
        values.put("load_title", dv.getVideoName());
        values.put("load_total_progress", dv.getTotalProgress());
        values.put("load_progress", dv.getProgress());
        values.put("load_picurl", dv.getPicUrl());
        values.put("load_score", dv.getScore());
        values.put("load_actor", dv.getActor());
        values.put("load_path", dv.getPath());
        values.put("load_local_path", dv.getLocalPath());
        values.put("load_play_progress", dv.getLastPos());
        // Every row with this load_videoid is overwritten, including its id column; when no row
        // matches, nothing is written and no row is created.
        db.update("download", values, "load_videoid=?", new String[]{String.valueOf(dv.getVideoId())});
    }

    public List<DownLoadVideos> getDownloads() {
        SQLiteDatabase db = getReadableDatabase();
        // A null column list returns columns in table order, which the positional getInt and
        // getString indexes below depend on.
        Cursor cursor = db.query("download", null, null, null, null, null, null);
        List<DownLoadVideos> videos = new ArrayList<DownLoadVideos>();
        while (cursor.moveToNext()){
            DownLoadVideos dv = new DownLoadVideos();
            dv.setId(cursor.getInt(0));
            dv.setVideoId(cursor.getInt(1));
            dv.setVideoName(cursor.getString(2));
            dv.setTotalProgress(cursor.getLong(3));
            dv.setProgress(cursor.getLong(4));
            dv.setPicUrl(cursor.getString(5));
            dv.setScore(cursor.getString(6));
            dv.setActor(cursor.getString(7));
            dv.setPath(cursor.getString(8));
            dv.setLocalPath(cursor.getString(9));
            // Reads load_play_progress only if an eleventh column exists; the schema created above
            // has eleven.
            if(cursor.getColumnCount()>10)
                dv.setLastPos(cursor.getInt(10));
            videos.add(dv);
        }
        cursor.close();
        // Closes the helper's connection after reading; the next getReadableDatabase or
        // getWritableDatabase call reopens it.
        db.close();
        return videos;
    }

    /**
     * The argument is matched against load_videoid, not the id column.
     */
    public DownLoadVideos getDownload(int id){
        SQLiteDatabase db = getReadableDatabase();
        String[] columns = new String[] {"id",
                "load_videoid",
                "load_title", "load_total_progress",
                "load_progress","load_picurl","load_score",
                "load_actor", "load_path",
                "load_local_path", "load_play_progress" };
        String where = "load_videoid=?";
        String[] whereValue = { String.valueOf(id)};
        Cursor cursor = db.query("download", columns, where, whereValue, null, null, null);
        cursor.moveToFirst();
        DownLoadVideos dv = new DownLoadVideos();
        // On a miss the returned object is still non-null and keeps its DownLoadVideos defaults,
        // so callers must check its fields rather than test for null.
        if (cursor.getCount() > 0) {
            dv.setId(cursor.getInt(0));
            dv.setVideoId(cursor.getInt(1));
            dv.setVideoName(cursor.getString(2));
            dv.setTotalProgress(cursor.getLong(3));
            dv.setProgress(cursor.getLong(4));
            dv.setPicUrl(cursor.getString(5));
            dv.setScore(cursor.getString(6));
            dv.setActor(cursor.getString(7));
            dv.setPath(cursor.getString(8));
            dv.setLocalPath(cursor.getString(9));
            dv.setLastPos(cursor.getInt(10));
        }
        cursor.close();
        return dv;
    }

    public void deleteDownload(int videoId){
        SQLiteDatabase db = getWritableDatabase();
        db.delete("download","load_videoid=?",new String[]{String.valueOf(videoId)});
    }

    public void insertAccount(Account account) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("account_number", account.getNumber());
        values.put("account_nick", account.getNickName());
        values.put("account_pwd", account.getPassword());
        // login_time is the current time in milliseconds since the epoch.
        values.put("login_time", (new java.util.Date()).getTime());

        db.insert("account", null, values);
    }

    /**
     * Only the password and login_time change; the nickname stored when the row was inserted is
     * kept.
     */
    public void updateAccount(Account account) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("account_pwd", account.getPassword());
        values.put("login_time", (new java.util.Date()).getTime());
        String where = "account_number=?";
        // String.valueOf turns a null number into the text "null", which then only matches an
        // account literally stored under that text.
        String[] whereValue = {String.valueOf(account.getNumber())};
        db.update("account", values, where, whereValue);
    }

    public Account getAccount(String number) {
        SQLiteDatabase db = getReadableDatabase();
        String[] columns = {"account_nick", "account_pwd"};
        String where = "account_number=?";
        String[] whereValue = {number};
        Cursor cursor = db.query("account", columns, where, whereValue, null, null, null);
        cursor.moveToFirst();
        // On a miss all three fields stay null, so getAccountPassword returns null for an unknown
        // number.
        Account account = new Account();
        if (cursor.getCount() > 0) {
            String nickName = cursor.getString(0);
            String password = cursor.getString(1);
            account.setNumber(number);
            account.setNickName(nickName);
            account.setPassword(password);
        }
        cursor.close();

        return account;
    }

    public boolean hasAccount(Account account) {
        SQLiteDatabase db = getReadableDatabase();
        String[] columns = {"account_number"};
        String where = "account_number=?";
        String[] whereValue = {account.getNumber()};
        Cursor cursor = db.query("account", columns, where, whereValue, null, null, null);
        cursor.moveToFirst();
        // After moveToFirst, isAfterLast is true exactly when the query returned no rows.
        boolean hasAccount = !cursor.isAfterLast();
        cursor.close();
        return hasAccount;
    }

    public void insertFavorite(CollectItem item) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("resouce_id", item.getVideo().getId());
        values.put("resouce_name", item.getVideo().getTitle());
        values.put("small_image_url", item.getVideo().getSmallImageUrl());
        values.put("category_id", item.getVideo().getCategoryId());

        // Without an account the column is left out and stored as NULL, the marker for a
        // signed-out favorite.
        if (item.getAccount() != null) {
            values.put("account_number", item.getAccount());
        }

        db.insert("favorite", null, values);
    }

    public void deleteFavorite(CollectItem item) {
        SQLiteDatabase db = getWritableDatabase();
        // A signed-in item matches only its own account; the else branch matches signed-out rows
        // stored as NULL or as an empty string, supplied through the '' argument.
        if (item.getAccount() != null) {
            String where = "resouce_id=? and account_number=?";
            String[] whereValue = {String.valueOf(item.getVideo().getId()),
                    item.getAccount()};
            db.delete("favorite", where, whereValue);
        } else {
            String where = "resouce_id=? and (account_number is null or account_number=?)";
            String[] whereValue = {String.valueOf(item.getVideo().getId()), ""};
            db.delete("favorite", where, whereValue);
        }
    }

    public boolean hasFavorite(CollectItem item) {
        SQLiteDatabase db = getReadableDatabase();
        String[] columns = {"resouce_name"};
        Cursor cursor;
        if (item.getAccount() != null) {
            String where = "resouce_id=? and account_number=?";
            String[] whereValue = {String.valueOf(item.getVideo().getId()),
                    item.getAccount()};
            cursor = db.query("favorite", columns, where, whereValue, null, null, null);
        } else {
            String where = "resouce_id=? and (account_number is null or account_number=?)";
            String[] whereValue = {String.valueOf(item.getVideo().getId()), ""};
            cursor = db.query("favorite", columns, where, whereValue, null, null, null);
        }

        cursor.moveToFirst();
        boolean hasFavorite = !cursor.isAfterLast();
        cursor.close();
        return hasFavorite;
    }

    public List<CollectItem> getFavorites(String accountNumber) {
        List<CollectItem> result = new ArrayList<CollectItem>();
        // Returns an empty list without opening the database when the file does not exist yet,
        // since getReadableDatabase would create it.
        if (!databaseExists(dbName)) {
            return result;
        }
        SQLiteDatabase db = getReadableDatabase();
        String[] columns = {"id", "resouce_id", "resouce_name", "small_image_url", "category_id"};
        Cursor cursor;
        if (accountNumber != null) {
            String where = "account_number=?";
            String[] whereValue = {accountNumber};
            cursor = db.query("favorite", columns, where, whereValue, null, null, null);
        } else {
            // Same NULL-or-empty filter as in deleteFavorite; it needs no parentheses here because
            // it is the whole where clause.
            String where = "account_number is null or account_number=?";
            String[] whereValue = {""};
            cursor = db.query("favorite", columns, where, whereValue, null, null, null);
        }

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            int id = cursor.getInt(0);
            int resouceId = cursor.getInt(1);
            String resouceName = cursor.getString(2);
            String smallImageUrl = cursor.getString(3);
            if (smallImageUrl != null) {
                if (!smallImageUrl.startsWith("http://")) {
                    smallImageUrl = "http://api.example/" + smallImageUrl;
                }
            }
            int categoryId = cursor.getInt(4);

            ImChannelVideo video = new ImChannelVideo();
            video.setId(resouceId);
            video.setTitle(resouceName);
            video.setSmallImageUrl(smallImageUrl);
            video.setCategoryId(categoryId);

            CollectItem item = new CollectItem();
            item.setId(id);
            item.setVideo(video);
            // The item's account is the queried number, so signed-out rows come back with a null
            // account even when the stored value is an empty string.
            item.setAccount(accountNumber);

            result.add(item);
            cursor.moveToNext();
        }

        cursor.close();
        return result;
    }

    public boolean databaseExists(String dbName) {
        // getDatabasePath only resolves the file's location; it does not create the file.
        File dbFile = context.getDatabasePath(dbName);
        return dbFile.exists();
    }

    /**
     * Moves every signed-out favorite, NULL or empty account, to the given account in one update.
     */
    public void assignFavoritesToAccount(String accountNumber) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("account_number", accountNumber);

        String where = "account_number is null or account_number=?";
        String[] whereValue = {""};
        db.update("favorite", values, where, whereValue);
    }

    /**
     * Plain insert with no uniqueness on request_url; CacheManager.putCache deletes an existing
     * key first, which keeps one row per key.
     */
    public void insertCache(String url, String result) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(urlColumn, url);
        values.put(resultColumn, result);
        db.insert(cacheTableName, null, values);
    }

    public void deleteCache(String urlKey) {
        SQLiteDatabase db = getWritableDatabase();
        String where = urlColumn + "=?";
        String[] whereValue = {urlKey};
        db.delete(cacheTableName, where, whereValue);
    }

    public String getCache(String urlKey) {
        SQLiteDatabase db = getReadableDatabase();
        String[] columns = { resultColumn };
        String where = urlColumn + "=?";
        String[] whereValue = { urlKey };
        Cursor cursor = db.query(cacheTableName, columns, where, whereValue, null, null, null);

        cursor.moveToFirst();
        String cache = null;
        if (!cursor.isAfterLast()) {
            cache = cursor.getString(0);
        }

        cursor.close();

        return cache;
    }

    /**
     * Deletes every row whose key is among the first count keys from the subquery. The subquery
     * has no ORDER BY, so SQLite decides which keys come first.
     */
    public void trimCache(int count) {
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL("delete from " + cacheTableName + " where " + urlColumn + " in " +
                "(select " + urlColumn + " from " + cacheTableName + " limit " + count + ")");
    }

    public int getCacheCount() {
        SQLiteDatabase db = getReadableDatabase();
        String sql = "select count(*) from " + cacheTableName;
        // longForQuery returns the value in the first column of the first row, here the row count.
        long count = DatabaseUtils.longForQuery(db, sql, null);
        return (int) count;
    }
}
