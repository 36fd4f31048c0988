/*
 * Process-wide lazy holders for four stores, each built on the shared AppDatabase obtained from
 * the application context. Each getter creates its store on the first call and returns the same
 * instance afterwards, so the Context argument only matters on that first call.
 */
package cn.sylevan.client.android.sync;

import android.content.Context;

public class Services {

    private static PlayLogManager historyStore;
    private static FavoriteManager favoriteStore;
    private static CategoryRepository categoryRepository;
    private static SpecialTopicManager specialTopicStore;

    public static PlayLogManager getHistoryStore(Context context) {
        if (historyStore == null) {
            // Passing the application context instead of the caller's keeps a short-lived context
            // out of the AppDatabase singleton for the rest of the process.
            historyStore = new PlayLogManager(
                    AppDatabase.getInstance(context.getApplicationContext()));
        }
        return historyStore;
    }

    public static FavoriteManager getFavoriteStore(Context context) {
        if (favoriteStore == null) {
            favoriteStore = new FavoriteManager(AppDatabase.getInstance(context
                    .getApplicationContext()));
        }
        return favoriteStore;
    }

    public static CategoryRepository getCategoryRepository(Context context) {
        if (categoryRepository == null) {
            categoryRepository = new CategoryRepository(AppDatabase.getInstance(context
                    .getApplicationContext()));
        }

        return categoryRepository;
    }

    public static SpecialTopicManager getSpecialTopicStore(Context context){
        if(specialTopicStore == null){
            specialTopicStore = new SpecialTopicManager(
                    AppDatabase.getInstance(context.getApplicationContext()));
        }
        return specialTopicStore;
    }

}
