/*
 * Confirm button of the settings logout dialog. It logs out through AccountHelper and passes
 * LogoutSuccessRunnable, which updates the logout preference and shows a toast.
 */
package cn.sylevan.client.android;

import android.content.DialogInterface;

import cn.sylevan.client.android.util.AccountHelper;

class LogoutConfirmDialogListener implements DialogInterface.OnClickListener {
	final LogoutPreferenceListener listener;
	
	LogoutConfirmDialogListener(LogoutPreferenceListener listener) {
		super();
		this.listener = listener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		AccountHelper.logout(listener.activity, new LogoutSuccessRunnable(this));
	}
}
