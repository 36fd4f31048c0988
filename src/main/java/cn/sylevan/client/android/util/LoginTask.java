/*
 * First step of login. Once the credential check replies, it starts a LoginResultTask against the
 * login endpoint and passes on the password and the callback. The content of the reply is not
 * examined.
 */
package cn.sylevan.client.android.util;

import android.content.Context;

import org.json.JSONObject;

class LoginTask extends JsonRequestTask {

    private final Context appContext;
    private final boolean showProgress;
    private final String password;
    private final Runnable callback;

    /**
     * manual is kept as showProgress, so the second step shows the loading message only for a
     * login the user started.
     */
    LoginTask(Context context, Context appContext, boolean manual, String password, Runnable callback) {
        super(context);
        this.appContext = appContext;
        this.showProgress = manual;
        this.password = password;
        this.callback = callback;
    }

    @Override
    protected void onResult(JSONObject result) {
        // TODO: Ensure a valid login result here.

        JsonRequestTask loadingTask = new LoginResultTask(this, this.appContext, this.appContext, this.password, this.callback);
        if (this.showProgress) {
            loadingTask.setMessage("正在登录");
        }
        loadingTask.execute("http://video-v3.appserver.example/api/account/login/");
    }
}
