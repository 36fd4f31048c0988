/*
 * Toggles the session held in activity.tencent. With no valid session it starts login using the
 * activity's scope and a new LoginCallback; otherwise it logs out.
 */
package cn.sylevan.client.android;

import android.view.View;

class LoginToggleListener implements View.OnClickListener {
	final LoginActivity activity;
	
    LoginToggleListener(LoginActivity activity) {
    	super();
		this.activity = activity;
	}

	@Override
    public void onClick(View view) {
        if (!activity.tencent.isSessionValid()) {
        	LoginCallback callback = new LoginCallback(this, activity);
        	activity.tencent.login(activity, activity.scope, callback);
        } else {
            activity.tencent.logout(activity);
        }
    }
}
