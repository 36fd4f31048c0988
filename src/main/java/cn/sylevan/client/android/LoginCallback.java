/*
 * Auth listener built with two null arguments that also keeps the toggle listener that started the
 * login.
 */
package cn.sylevan.client.android;

class LoginCallback extends LoginActivity.AuthListener {
	final LoginToggleListener clickListener;

	LoginCallback(LoginToggleListener clickListener, LoginActivity activity) {
		// activity.super binds this inner-class subclass to the given LoginActivity as its
		// enclosing instance.
		activity.super(null, null);
		this.clickListener = clickListener;
	}
}
