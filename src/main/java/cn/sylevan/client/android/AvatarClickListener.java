/*
 * Opens the profile screen when an account exists on the device, otherwise the login screen, both
 * through the menu controller's switchTo.
 */
package cn.sylevan.client.android;

import android.view.View;

import cn.sylevan.client.android.util.AccountHelper;

class AvatarClickListener implements View.OnClickListener {
	final SlidingMenuController owner;

	AvatarClickListener(SlidingMenuController controller) {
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
