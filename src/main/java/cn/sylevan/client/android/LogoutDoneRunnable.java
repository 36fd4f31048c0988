/*
 * After a logout from the profile screen, shows a toast, starts LoginActivity and finishes the
 * profile activity.
 */
package cn.sylevan.client.android;

import android.content.Intent;
import android.widget.Toast;

class LogoutDoneRunnable implements Runnable {
	final LogoutConfirmListener listener;
	
	LogoutDoneRunnable(LogoutConfirmListener listener) {
		super();
		this.listener = listener;
	}

	@Override
	public void run() {
		Toast.makeText(listener.activity, "注销成功", Toast.LENGTH_SHORT).show();
		Intent intent = new Intent(listener.activity, LoginActivity.class);
		listener.activity.startActivity(intent);
		// Finishing after startActivity takes the profile screen off the back stack, so back does
		// not return to it.
		listener.activity.finish();
	}
	
}
