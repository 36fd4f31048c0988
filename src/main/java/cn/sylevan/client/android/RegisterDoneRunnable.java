/*
 * Completes a successful login. It fetches topic subscriptions, hides the soft keyboard tied to
 * the password field, opens RecommendActivity and finishes the login screen so back does not
 * return there.
 */
package cn.sylevan.client.android;

import android.content.Context;
import android.content.Intent;
import android.view.inputmethod.InputMethodManager;

import cn.sylevan.client.android.sync.Services;

class RegisterDoneRunnable implements Runnable {
	final LoginSubmitListener listener;
	
	RegisterDoneRunnable(LoginSubmitListener listener) {
		super();
		this.listener = listener;
	}

	@Override
	public void run() {
		Services.getSpecialTopicStore(listener.activity).fetchSubscriptions(listener.activity);
		((InputMethodManager) listener.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(listener.activity.passwordField.getWindowToken(), 0);
		Intent intent = new Intent(listener.activity, RecommendActivity.class);
		listener.activity.startActivity(intent);
		listener.activity.finish();
	}
}
