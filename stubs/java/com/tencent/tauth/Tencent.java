// Stand-in for the Tencent (QQ) SDK's Tencent entry point, written for this app.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * QQ sign-in without the network: a sign-in reports onCancel unless a test account was set with
 * setTestAccount, and then completes with that account. Listeners are called on the calling
 * thread.
 */
public class Tencent {
	/** Open API path of the signed-in user's profile. */
	public static final String GRAPH_SIMPLE_USER_INFO = "user/get_simple_userinfo";

	private static String[] testAccount;

	private final String appId;
	private String openId;
	private String accessToken;

	private Tencent(String appId) {
		this.appId = appId;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	/**
	 * For tests: makes sign-ins complete with this account. A null openId removes it, so sign-ins
	 * are cancelled again.
	 */
	public static synchronized void setTestAccount(String openId, String nickname, String figureUrl) {
		testAccount = openId == null ? null : new String[] { openId, nickname, figureUrl };
	}

	private static synchronized String[] testAccount() {
		return testAccount;
	}

	public boolean isSessionValid() {
		return accessToken != null;
	}

	public String getOpenId() {
		return openId;
	}

	/** Signs in for the given permissions (the scope is not checked). */
	public int login(Activity activity, String scope, IUiListener listener) {
		String[] account = testAccount();
		if (account == null) {
			listener.onCancel();
			return 0;
		}
		openId = account[0];
		// The token is made up from the app id and open id, not issued by QQ's servers as in the
		// SDK.
		accessToken = "test-token-qq-" + appId + "-" + openId;
		try {
			JSONObject response = new JSONObject();
			response.put("ret", 0);
			response.put("openid", openId);
			response.put("access_token", accessToken);
			response.put("expires_in", 7776000);
			listener.onComplete(response);
		} catch (JSONException e) {
			listener.onError(new UiError(-1, e.getMessage(), null));
		}
		return 0;
	}

	/** Signs in again, as login does. */
	public int reAuth(Activity activity, String scope, IUiListener listener) {
		return login(activity, scope, listener);
	}

	public void logout(Context context) {
		openId = null;
		accessToken = null;
	}

	/**
	 * Answers GRAPH_SIMPLE_USER_INFO with the test account's profile; without a session the reply
	 * has ret 100030. Other paths answer ret -1.
	 */
	public void requestAsync(String graphPath, Bundle params, String httpMethod, IRequestListener listener,
			Object state) {
		String[] account = testAccount();
		JSONObject response = new JSONObject();
		try {
			if (!GRAPH_SIMPLE_USER_INFO.equals(graphPath)) {
				response.put("ret", -1);
				response.put("msg", "unknown api: " + graphPath);
			} else if (!isSessionValid() || account == null || !account[0].equals(openId)) {
				response.put("ret", 100030);
				response.put("msg", "need to sign in again");
			} else {
				response.put("ret", 0);
				response.put("nickname", account[1]);
				response.put("figureurl_qq_1", account[2]);
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		listener.onComplete(response, state);
	}
}
