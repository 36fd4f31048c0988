/*
 * Preference click that opens a logout confirmation dialog. Confirming goes to
 * LogoutConfirmDialogListener and cancelling only closes the dialog. Returning false keeps default
 * preference handling.
 */
package cn.sylevan.client.android;

import android.app.AlertDialog;
import android.preference.Preference;

class LogoutPreferenceListener implements Preference.OnPreferenceClickListener {
	final PrefsActivity activity;
	
	LogoutPreferenceListener(PrefsActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
    public boolean onPreferenceClick(Preference preference) {
		new AlertDialog.Builder(activity).setTitle("您确认注销吗？")
		.setPositiveButton("确定", new LogoutConfirmDialogListener(this))
		.setNegativeButton("取消", null)
		.show();
		return false;
	}
}
