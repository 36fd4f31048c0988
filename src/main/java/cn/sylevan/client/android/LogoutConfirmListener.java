/*
 * Confirm button of the profile screen's logout dialog. It logs out through AccountHelper with
 * LogoutDoneRunnable, which shows a toast, opens the login screen and closes the profile.
 */
package cn.sylevan.client.android;

import android.content.DialogInterface;

import cn.sylevan.client.android.util.AccountHelper;

class LogoutConfirmListener implements DialogInterface.OnClickListener {
	final MyProfileActivity activity;
	
	LogoutConfirmListener(MyProfileActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		AccountHelper.logout(activity, new LogoutDoneRunnable(this));
	}
	
}
