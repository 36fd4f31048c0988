/*
 * Validates the entered network before starting a ConnectTask with "station" and the device
 * address. An empty SSID only shows a toast. The password rules depend on which entry of the
 * encryption-mode array the spinner chose.
 */
package cn.sylevan.client.android;

import android.content.DialogInterface;
import android.widget.EditText;

import cn.imotion.imove_control_android.R;

class WifiSaveListener implements DialogInterface.OnClickListener {
	final WifiSettingDialog dialog;
	private final EditText ssidField;
	private final EditText passwordField;

	WifiSaveListener(WifiSettingDialog dialog, EditText ssidField,
			EditText passwordField) {
		this.dialog = dialog;
		this.ssidField = ssidField;
		this.passwordField = passwordField;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int which) {
		if (ssidField.getText().toString().equals("")) {
			dialog.showToast("无线网络名称不能为空！");
		} else {
			String[] modes = dialog.getResources().getStringArray(
					R.array.setting_encry_mode);
			if (dialog.securityMode.equals(modes[0])) {
				// 无密码模式，第五个参数为空
				dialog.new ConnectTask().execute("station", dialog.deviceAddress, ssidField.getText().toString(),
						dialog.securityMode, null);
			} else if (dialog.securityMode.equals(modes[1])) {
				// The second mode needs at least 8 characters; for example a 7-character password
				// shows a toast and starts nothing.
				if ((passwordField.getText().toString().length() < 8)) {
					dialog.showToast("密码格式不正确");
				} else {
					dialog.new ConnectTask().execute("station", dialog.deviceAddress,
							ssidField.getText().toString(),
							dialog.securityMode, passwordField.getText().toString());
				}
			} else {
				// Any other mode passes the password without a length check, including an empty
				// one.
				dialog.new ConnectTask().execute("station", dialog.deviceAddress,
						ssidField.getText().toString(), 
						dialog.securityMode, passwordField.getText().toString());

			}
		}
	}
}
