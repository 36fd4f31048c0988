/*
 * Tapping the user name, like the avatar, opens the profile screen when an account exists,
 * otherwise the login screen.
 */
package cn.sylevan.client.android;

import android.view.View;

import cn.sylevan.client.android.util.AccountHelper;

class UserProfileClickListener implements View.OnClickListener {
	final SlidingMenuController owner;

	UserProfileClickListener(SlidingMenuController controller) {
		owner = controller;
	}

	public void onClick(View view) {
		if (AccountHelper.hasAccount(owner.slidingMenu.getContext())) {
			owner.switchTo(MyProfileActivity.class);
		} else {
			owner.switchTo(LoginActivity.class);
		}
	}
}
