/*
 * On confirm, a non-empty password starts the dialog's ConnectTask. The task receives "station",
 * the device address, the ssid, its security type and the password. An empty field instead shows a
 * message. In both cases the clicked dialog closes and the keyboard is toggled.
 */
package cn.sylevan.client.android;

import android.content.DialogInterface;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

class WifiPasswordConfirmListener implements DialogInterface.OnClickListener {

	final WifiSettingDialog dialog;
	private final EditText passwordField;
	private final String ssid;
	private final String security;
	private final InputMethodManager inputManager;

	WifiPasswordConfirmListener(WifiSettingDialog dialog, EditText passwordField,
			String ssid, String security, InputMethodManager inputManager) {
		this.dialog = dialog;
		this.passwordField = passwordField;
		this.ssid = ssid;
		this.security = security;
		this.inputManager = inputManager;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String password = passwordField.getText().toString();
		if (0 < password.length()) {
			// ConnectTask is an inner class of WifiSettingDialog, so it is created through
			// this.dialog, the stored field.
			WifiSettingDialog.ConnectTask task = this.dialog.new ConnectTask();
			Log.v("vidremote", this.dialog.deviceAddress);
			task.execute("station", this.dialog.deviceAddress, this.ssid,
					this.security, password);
		}
		else { 
			this.dialog.showMessage("未输入密码，请重新输入");
		}
		// Here dialog is the method parameter, which shadows the field, so the clicked
		// DialogInterface is the one dismissed.
		dialog.dismiss();
		inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}
}
