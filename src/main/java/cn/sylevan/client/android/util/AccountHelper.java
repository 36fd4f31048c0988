/*
 * Keeps the signed-in account's number, nickname, face URL and display name in the private
 * "imove_preference" file, and starts the login and logout requests. saveAccount writes all four
 * keys and then syncs favorites for that account number. clearAccount removes the keys and clears
 * topic subscriptions. The getters return null for a key that was never written, and hasAccount
 * treats the presence of the show name as being signed in. login builds a signed query string and
 * hands the URL to a LoginTask, whose chain of replies can end in saveAccount.
 */
package cn.sylevan.client.android.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import cn.sylevan.client.android.sync.Services;
import cn.sylevan.core.api.AppConfig;
import cn.sylevan.core.api.RequestSigner;

public class AccountHelper {

    /**
     * commit blocks until the values are written, so they are stored before the favorites sync for
     * accountNum starts.
     */
    public static void saveAccount(Context context, String accountNum, String nickName, String faceUrl, String showName) {
        SharedPreferences.Editor editor = context.getSharedPreferences(
                "imove_preference",
                Context.MODE_PRIVATE).edit();
        editor.putString("nick_name", nickName);
        editor.putString("account_num", accountNum);
        editor.putString("face_url", faceUrl);
        editor.putString("show_name", showName);
        editor.commit();
        Services.getFavoriteStore(context).syncFavorites(context, accountNum);
    }

    public static void clearAccount(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(
                "imove_preference",
                Context.MODE_PRIVATE).edit();
        editor.remove("nick_name");
        editor.remove("account_num");
        editor.remove("face_url");
        editor.remove("show_name");
        editor.commit();
        // Removing show_name is what makes hasAccount return false from now on.
        Services.getSpecialTopicStore(context).clearSubscriptions();
    }

    public static String getShowName(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "imove_preference",
                Context.MODE_PRIVATE);
        String showName = null;
        // contains is checked first so that an absent key gives null rather than the fallback
        // passed to getString.
        if (sharedPreferences.contains("show_name")) {
            showName = sharedPreferences.getString("show_name", "");
        }
        return showName;
    }

    public static String getFaceUrl(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "imove_preference",
                Context.MODE_PRIVATE);
        String faceUrl = null;
        if (sharedPreferences.contains("face_url")) {
            faceUrl = sharedPreferences.getString("face_url", "");
        }
        return faceUrl;
    }

    public static boolean hasAccount(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "imove_preference",
                Context.MODE_PRIVATE);
        // Only show_name is checked, so an account counts as present whenever that key exists,
        // whatever the other keys hold.
        return sharedPreferences.contains("show_name");
    }

    public static String getAccountNum(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "imove_preference",
                Context.MODE_PRIVATE);
        String accountNum = null;
        if (sharedPreferences.contains("account_num")) {
            accountNum = sharedPreferences.getString("account_num", "");
        }
        return accountNum;
    }

    /**
     * manual decides whether a loading message is shown. callback is passed down the login chain
     * and runs after the account is saved.
     */
    public static void login(final Context context, String accountNum, String password, boolean manual, Runnable callback) {
        LoginTask loginTask = new LoginTask(context, context, manual, password, callback);
        if (manual) {
            loginTask.setMessage("正在登录");
        }
        String auth;
        // A name that starts with digits is sent as accountNum with type=0, and anything else as
        // nickname with type=1. Both the name and the password are URL-encoded first.
        if (FormatUtils.startsWithDigits(accountNum)) {
            auth = "?accountNum=" + Uri.encode(accountNum) + "&accountPwd=" + Uri.encode(password) + "&type=0&appKey=" + AppConfig.getInstance().getAppKey();
        } else {
            auth = "?nickname=" + Uri.encode(accountNum) + "&accountPwd=" + Uri.encode(password) + "&type=1&appKey=" + AppConfig.getInstance().getAppKey();
        }
        // The signature is computed over the query string exactly as built, leading '?' included,
        // and is appended last, so the sign parameter is not part of what was signed.
        String sign = RequestSigner.encode(RequestSigner.sign(auth, AppConfig.getInstance().getAppSecret()));
        String url = "http://user.appserver.example/api/account/verify/" + auth + "&sign=" + sign;
        loginTask.execute(url);
    }

    public static void logout(Context context, Runnable callback) {
        // context serves both as the activity for the dialog and as the app context. On a result
        // of 1, LogoutTask clears the stored account and runs callback.
        JsonRequestTask logoutTask = new LogoutTask(context, "正在注销", context, callback);
        String url = "http://video-v3.appserver.example/api/account/logOut/";
        logoutTask.execute(url);
    }
}
