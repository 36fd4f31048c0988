/*
 * Completes registration from the server response. It reads the new account number, shows a
 * success toast, logs in with the MD5 of the password, and saves the account with its nickname in
 * the category repository. RegisterSuccessRunnable is handed to the login call and reaches the
 * activity through this handler's registerClick field.
 */
package cn.sylevan.client.android;

import android.content.Context;
import android.widget.Toast;

import cn.imotion.imove_control_android.R;
import cn.sylevan.client.android.sync.Services;
import cn.sylevan.client.android.util.JsonRequestTask;
import cn.sylevan.client.android.util.AccountHelper;
import cn.sylevan.client.android.util.Md5Utils;

import org.json.JSONException;
import org.json.JSONObject;

class RegisterResponseHandler extends JsonRequestTask {
	final RegisterSubmitListener registerClick;
	private final String password;
	private final String nickname;

	RegisterResponseHandler(RegisterSubmitListener clickListener, Context context, String message, String pwd, String nick) {
		super(context, message);
		registerClick = clickListener;
		password = pwd;
		nickname = nick;
	}

	@Override
	protected void onResult(JSONObject jsonObject) {
        try {
            String accountId = jsonObject.getString("accountNum");
            Toast.makeText(registerClick.activity, R.string.register_success_info, Toast.LENGTH_SHORT).show();
            // Both the login and the saved account use the MD5 digest of the password rather than
            // the plain text, so the stored value matches what login sends.
            AccountHelper.login(registerClick.activity, accountId, Md5Utils.md5(password), true,
                    new RegisterSuccessRunnable(this));
            Services.getCategoryRepository(registerClick.activity).saveAccount(accountId, nickname, Md5Utils.md5(password));
        } catch (JSONException e) {
            e.printStackTrace();
        }
	}

}
