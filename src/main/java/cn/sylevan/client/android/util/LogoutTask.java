/*
 * Finishes logout. When the reply's result is 1, it clears the stored account and runs the
 * callback. Any other result leaves everything as it was.
 */
package cn.sylevan.client.android.util;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

class LogoutTask extends JsonRequestTask {

    private final Context appContext;
    private final Runnable callback;

    LogoutTask(Context context, String message, Context appContext, Runnable callback) {
        super(context, message);
        this.appContext = appContext;
        this.callback = callback;
    }

    @Override
    protected void onResult(JSONObject result) {
        try {
            if (result.getInt("result") == 1) {
                AccountHelper.clearAccount(this.appContext);
                // callback is run without a null check, so callers must supply one.
                this.callback.run();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
