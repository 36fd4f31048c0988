/*
 * Only afterTextChanged does any work; the other two callbacks are empty. When the strength is
 * anything other than 2, the button is left exactly as it was set elsewhere.
 */
package cn.sylevan.client.android;

import android.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;

import cn.sylevan.common.net.NetworkUtils;

/**
 * Enables the confirm button only when the network's password strength is 2 and the typed text has
 * at least 8 characters.
 */
class WifiPasswordLengthWatcher implements TextWatcher {

	final WifiSettingDialog dialog;
	private final String capabilities;
	private final AlertDialog passwordDialog;

	WifiPasswordLengthWatcher(WifiSettingDialog dialog, String capabilities,
			AlertDialog passwordDialog) {
		this.dialog = dialog;
		this.capabilities = capabilities;
		this.passwordDialog = passwordDialog;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// 该类型下输入不少于 8 位时才允许确认
		if (NetworkUtils.getPasswordStrength(capabilities) == 2) {
			// The check counts characters after each edit. Seven characters leave the button
			// disabled, an eighth enables it, and deleting back to seven disables it again.
			if (s.toString().length() >= 8) {
				passwordDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(
						true);
			} else {
				passwordDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(
						false);
			}
		}
	}
}
