/*
 * Runs after a logout started from settings. It refreshes the logout preference on the preferences
 * activity, reached through the dialog listener's own listener, then shows a toast.
 */
package cn.sylevan.client.android;

import android.widget.Toast;

class LogoutSuccessRunnable implements Runnable {
	final LogoutConfirmDialogListener listener;
	
	LogoutSuccessRunnable(LogoutConfirmDialogListener listener) {
		super();
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.listener.activity.updateLogoutPreference();
		Toast.makeText(listener.listener.activity, "注销成功", Toast.LENGTH_SHORT).show();
	}
}
