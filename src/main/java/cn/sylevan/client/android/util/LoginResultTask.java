/*
 * Second step of login: it reads the account fields from the reply, stores them, and then starts
 * the follow-up loads. A reply whose result is not 1 ends here with nothing saved and no callback.
 */
package cn.sylevan.client.android.util;

import android.content.Context;
import android.util.Log;

import cn.sylevan.client.android.sync.Services;

import org.json.JSONException;
import org.json.JSONObject;

class LoginResultTask extends JsonRequestTask {

    final LoginTask loginTask;
    private final Context appContext;
    private final String password;
    private final Runnable callback;

    LoginResultTask(LoginTask loginTask, Context context, Context appContext, String password, Runnable callback) {
        super(context);
        this.loginTask = loginTask;
        this.appContext = appContext;
        this.password = password;
        this.callback = callback;
    }

    @Override
    protected void onResult(JSONObject result) {
        String accountNum = null, nickName = null, faceUrl = null, showName = null;
        // Each field is read only if it is present. A JSONException is logged, and the fields read
        // before it are still saved.
        try {
            if (result.getInt("result") != 1) { // 登录失败
                return;
            }
            if (result.has("accountNum")) {
                accountNum = result.getString("accountNum");
            }
            if (result.has("nickname")) {
                nickName = result.getString("nickname");
            }
            if (result.has("faceUrl")) {
                faceUrl = result.getString("faceUrl");
            }
            if (result.has("thirdNum")) {
                showName = result.getString("thirdNum");
            }
        } catch (JSONException e) {
            Log.w("client", e);
        }
        // thirdNum wins over nickname when present, and both names end up equal. For example,
        // nickname "amy" with thirdNum "a1" stores "a1" in both slots.
        if (showName == null) {
            showName = nickName;
        } else {
            nickName = showName;
        }
        // The password is kept with the category repository so that handleResult can log in again
        // on error 10001.
        Services.getCategoryRepository(this.appContext).saveAccount(accountNum, showName, this.password);
        AccountHelper.saveAccount(this.appContext,
                accountNum,
                showName,
                faceUrl,
                nickName);
        Services.getSpecialTopicStore(this.appContext).fetchSubscriptions(this.appContext);
        // The callback runs before categories reload. For a retry, the callback requests the
        // original URL again.
        if (this.callback != null) {
            this.callback.run();
        }
        Services.getCategoryRepository(this.appContext).loadCategories(this.appContext, null);
    }
}
