/*
 * On click, starts authorization on the activity's platform and then requests the user's info with
 * a null argument.
 */
package cn.sylevan.client.android;

import android.view.View;

class AuthorizeClickListener implements View.OnClickListener {
	final LoginActivity activity;
	
	AuthorizeClickListener(LoginActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.platform.authorize();
		activity.platform.showUser(null);
	}
}
