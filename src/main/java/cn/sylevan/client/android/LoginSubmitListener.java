/*
 * Checks the nickname and password typed on the login screen and, if both pass, logs in with the
 * MD5 hash of the password. A RegisterDoneRunnable is handed to the login call.
 */
package cn.sylevan.client.android;

import android.view.View;
import android.widget.Toast;

import cn.imotion.imove_control_android.R;
import cn.sylevan.client.android.util.AccountHelper;
import cn.sylevan.client.android.util.FormatUtils;
import cn.sylevan.client.android.util.Md5Utils;

class LoginSubmitListener implements View.OnClickListener {
	final LoginActivity activity;
	
	LoginSubmitListener(LoginActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String nick = activity.nickField.getText().toString();
		String pwd = activity.passwordField.getText().toString();
		// -1 means no problem was found. The checks run in order and only the first failure sets
		// the message, so a nickname with a space and an empty password reports only the space.
		int msgId = -1;
		if (nick == null || nick.equals("")) {
			msgId = R.string.alert_input_nick;
		} else if (FormatUtils.containsSpace(nick)) {
			msgId = R.string.alert_nick_contains_blank;
		} else if (FormatUtils.containsSpecialChars(nick)) {
			msgId = R.string.alert_nick_contains_special_char;
		} else if (!FormatUtils.isAtLeastTwoChars(nick)) {
			msgId = R.string.alert_nick_too_short;
		} else if (!FormatUtils.isAtMostSixteenChars(nick)) {
			msgId = R.string.alert_nick_too_long;
		} else if (pwd == null || pwd.equals("")) {
			msgId = R.string.alert_input_pwd;
		}

		if (msgId != -1) {
			Toast.makeText(activity, msgId, Toast.LENGTH_SHORT).show();
		} else {
			// Only the MD5 digest of the password is passed to AccountHelper.login, with true as
			// the fourth argument.
			AccountHelper.login(activity, nick, Md5Utils.md5(pwd), true, new RegisterDoneRunnable(this));
		}
	}
}
