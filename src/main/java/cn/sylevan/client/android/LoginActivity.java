package cn.sylevan.client.android;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import cn.imotion.imove_control_android.R;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sylevan.client.android.sync.Services;
import cn.sylevan.client.android.util.JsonMapper;
import cn.sylevan.client.android.widget.TitleView;
import cn.sylevan.core.api.AppConfig;
import cn.sylevan.core.api.RequestSigner;

import com.tencent.tauth.IRequestListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * Sign-in with nickname and password, or through Weibo (ShareSDK) or QQ (Tencent SDK); a
 * third-party account is verified with the account server, which answers with the app account.
 */
public class LoginActivity extends SlidingMenuActivity {
	/** The account server's third-party type for QQ (Weibo's is 1). */
	static final int THIRD_TYPE_QQ = 2;

	/** App ids of the two sign-in services. */
	final String weiboAppKey = "imove-weibo";
	/**
	 * Used both to create the Tencent instance and as the thirdAppKey sent with a QQ account.
	 */
	final String qqAppId = "imove-qq";

	/** QQ permissions asked for at sign-in. */
	String scope = "get_simple_userinfo";

	Tencent tencent;
	Platform platform;
	JsonMapper jsonParser = new JsonMapper();

	EditText nickField;
	EditText passwordField;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		TitleView titleView = (TitleView) findViewById(R.id.layoutLoginTitle);
		titleView.configure(this, true, getResources().getString(R.string.user_login), null);

		nickField = (EditText) findViewById(R.id.txtNickLogin);
		passwordField = (EditText) findViewById(R.id.txtPwdLogin);
		findViewById(R.id.btnLoginAction).setOnClickListener(new LoginSubmitListener(this));
		findViewById(R.id.btnLoginRegister).setOnClickListener(new RegisterClickListener(this));

		// Weibo signs in through ShareSDK; ShareLoginListener hears the result.
		ShareSDK.initSDK(this);
		platform = ShareSDK.getPlatform(this, SinaWeibo.NAME);
		platform.setPlatformActionListener(new ShareLoginListener(this));
		findViewById(R.id.btnLoginWeibo).setOnClickListener(new AuthorizeClickListener(this));

		// QQ signs in through the Tencent SDK; the button signs out of a live QQ session.
		tencent = Tencent.createInstance(qqAppId, getApplicationContext());
		findViewById(R.id.btnLoginQQ).setOnClickListener(new LoginToggleListener(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Asks the account server for the app account of a third-party account, signed like the other
	 * account requests; ThirdPartyVerifyCallback saves it and opens the home screen.
	 */
	final void verifyThirdParty(String thirdNum, int thirdType, String appKey, String nickname)
			throws UnsupportedEncodingException {
		// The same string is signed and sent, so any change must keep the two identical. Only
		// thirdNum and nickname are URL-encoded; the app keys go as they are.
		String auth = "?thirdNum=" + URLEncoder.encode(thirdNum, "UTF-8") + "&thirdType=" + thirdType
				+ "&thirdAppKey=" + appKey + "&nickname=" + URLEncoder.encode(nickname, "UTF-8")
				+ "&appKey=" + AppConfig.getInstance().getAppKey();
		// The signature covers the query including its leading "?", is keyed with the app secret,
		// and is encoded before being appended as the last parameter.
		String sign = RequestSigner.encode(RequestSigner.sign(auth, AppConfig.getInstance().getAppSecret()));
		new ThirdPartyVerifyCallback(this, this)
				.execute("http://user.appserver.example/api/account/thirdVerify/" + auth + "&sign=" + sign);
	}

	/**
	 * Hears how a QQ sign-in ended; on success it asks for the QQ profile, whose nickname goes to
	 * the account server with the openid.
	 */
	class AuthListener implements IUiListener {
		private final Context context;
		/** Which step signed in, for the log. */
		private final String step;

		/**
		 * This form belongs to a repeated sign-in and logs its step as "reAuth".
		 */
		AuthListener() {
			this(null, "reAuth");
		}

		/** A null context or step means this screen and "login". */
		AuthListener(Context context, String step) {
			this.context = context != null ? context : LoginActivity.this;
			this.step = step != null ? step : "login";
		}

		@Override
		public void onComplete(Object response) {
			Log.v("client", "QQ " + step + " complete");
			// Sign-in alone gives the openid; the nickname for the account server comes from this
			// profile request.
			tencent.requestAsync(Tencent.GRAPH_SIMPLE_USER_INFO, null, "GET", new UserInfoListener(), null);
		}

		@Override
		public void onError(UiError e) {
			Toast.makeText(context, e.errorMessage, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel() {
			Log.v("client", "QQ " + step + " cancelled");
		}
	}

	/**
	 * Hears the QQ profile. Ret 100030 means the token does not cover the profile: ReAuthRunnable
	 * signs in again for the scope. The SDK may answer off the main thread, so the work is posted.
	 */
	class UserInfoListener implements IRequestListener {
		final LoginActivity outer = LoginActivity.this;
		/**
		 * Copied from the activity when this listener is built, so later changes to the activity's
		 * scope do not reach it.
		 */
		final String scope = LoginActivity.this.scope;

		@Override
		public void onComplete(JSONObject response, Object state) {
			// A reply without ret reads as -1 and lands in the last branch, which only logs.
			int ret = response.optInt("ret", -1);
			if (ret == 100030) {
				outer.runOnUiThread(new ReAuthRunnable(this));
			} else if (ret == 0) {
				final String nickname = response.optString("nickname");
				outer.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							// The openid goes as the third-party number. The category load starts
							// right after the verify request is started.
							outer.verifyThirdParty(tencent.getOpenId(), THIRD_TYPE_QQ, qqAppId, nickname);
							Services.getCategoryRepository(outer).loadCategories(outer, null);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
				});
			} else {
				Log.w("client", "QQ profile failed: " + response.optString("msg"));
			}
		}
	}
}
