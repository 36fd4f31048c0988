/*
 * Checks the registration form and, when it passes, sends a signed register request. The query
 * string is built from the encoded nickname, password, app key and optional email, then signed
 * with the app secret. The encoded signature is appended last, and RegisterResponseHandler
 * executes the request while showing a progress message.
 */
package cn.sylevan.client.android;

import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import cn.imotion.imove_control_android.R;
import cn.sylevan.core.api.AppConfig;
import cn.sylevan.core.api.RequestSigner;
import cn.sylevan.client.android.util.FormatUtils;

class RegisterSubmitListener implements View.OnClickListener {
    final RegisterActivity activity;

    RegisterSubmitListener(RegisterActivity registerActivity) {
        activity = registerActivity;
    }

    @Override
    public void onClick(View view) {
        String nickname = activity.nicknameInput.getText().toString();
        String password = activity.passwordInput.getText().toString();
        String email = activity.emailInput.getText().toString();
        // -1 means valid. The nickname checks run in order and only the first failure is reported,
        // so a nickname that fails both the leading-digit and the space check is reported only for
        // the digits.
        int alert = -1;
        if (nickname == null || nickname.equals("")) {
            alert = R.string.alert_input_nick;
        } else {
            if (FormatUtils.startsWithDigits(nickname)) {
                alert = R.string.alert_nick_start_with_number;
            } else if (FormatUtils.containsSpace(nickname)) {
                alert = R.string.alert_nick_contains_blank;
            } else if (FormatUtils.containsSpecialChars(nickname)) {
                alert = R.string.alert_nick_contains_special_char;
            } else if (!FormatUtils.isAtLeastTwoChars(nickname)) {
                alert = R.string.alert_nick_too_short;
            } else if (!FormatUtils.isAtMostSixteenChars(nickname)) {
                alert = R.string.alert_nick_too_long;
            } else {
                // The password is checked only once the nickname passes, and the email is not
                // checked at all.
                if (password == null || password.equals("")) {
                    alert = R.string.alert_input_pwd;
                } else {
                    if (FormatUtils.containsSpace(password)) {
                        alert = R.string.alert_pwd_contains_blank;
                    }
                }
            }
        }

        if (alert != -1) {
            Toast.makeText(activity, alert, Toast.LENGTH_SHORT).show();
            return;
        }

        RegisterResponseHandler handler = new RegisterResponseHandler(this, activity, "正在注册", password, nickname);
        try {
            // Each user value goes through Uri.encode, while the app key is appended as it is.
            String url = "?nickname=" + Uri.encode(nickname) + "&accountPwd=" + Uri.encode(password) + "&appKey=" + AppConfig.getInstance().getAppKey();
            // An empty email field leaves the parameter out of both the URL and the signed string.
            if (email != null && !email.equals("")) {
                url += "&email=" + Uri.encode(email);
            }
            // The signature covers exactly the query built above, so a change in parameter order
            // or encoding changes it. The sign parameter itself is added after signing and is not
            // part of the signed text.
            String sign = RequestSigner.encode(RequestSigner.sign(url, AppConfig.getInstance().getAppSecret()));
            handler.execute("http://user.vendor.example/api/account/register/" + url + "&sign=" + sign);
        } catch (Exception e) {
            // Any failure while building or signing is only printed, and the user gets no message.
            e.printStackTrace();
        }
    }
}
