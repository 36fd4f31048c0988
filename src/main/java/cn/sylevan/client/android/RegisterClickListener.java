/*
 * Opens the registration screen from the login screen. The login activity is not finished, so it
 * stays beneath the new screen.
 */
package cn.sylevan.client.android;

import android.content.Intent;
import android.view.View;

class RegisterClickListener implements View.OnClickListener {
	final LoginActivity activity;
	
	RegisterClickListener(LoginActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, RegisterActivity.class);
		activity.startActivity(intent);
	}
}
