/*
 * Re-authorizes the session of the user-info listener's outer activity, using the listener's scope
 * and a fresh AuthListener.
 */
package cn.sylevan.client.android;

class ReAuthRunnable implements Runnable {
	final LoginActivity.UserInfoListener parent;
	
	ReAuthRunnable(LoginActivity.UserInfoListener parent) {
		super();
		this.parent = parent;
	}

	@Override
	public void run() {
		parent.outer.tencent.reAuth(parent.outer, parent.scope, parent.outer.new AuthListener());
	}
}
