/*
 * Refreshes the menu header each time the sliding menu opens, so a login or logout since the last
 * open shows up. Without an account it shows the default avatar and the login prompt and hides the
 * my-topic and history rows with their divider lines. With one it loads the avatar from the face
 * URL, shows the display name and shows those rows.
 */
package cn.sylevan.client.android;

import android.view.View;

import cn.imotion.imove_control_android.R;
import cn.sylevan.client.android.util.AccountHelper;
import cn.sylevan.client.android.util.VideoImageLoader;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

class MenuOpenListener implements SlidingMenu.OnOpenListener {
	final SlidingMenuController owner;

	MenuOpenListener(SlidingMenuController controller) {
		owner = controller;
	}

	@Override
	public void onOpen() {
		if (!AccountHelper.hasAccount(owner.slidingMenu.getContext())) {
			owner.userAvatar.setImageResource(R.drawable.ic_main_pic_default);
			owner.userName.setText(owner.slidingMenu.getContext().getResources()
					.getString(R.string.user_login));
			owner.myTopicLayout.setVisibility(View.GONE);
			owner.myTopicLine.setVisibility(View.GONE);
			owner.historyLayout.setVisibility(View.GONE);
			owner.historyLine.setVisibility(View.GONE);
		} else {
			String url = AccountHelper
					.getFaceUrl(owner.slidingMenu.getContext());
			// A null or empty face URL falls back to the bundled user picture.
			if (url != null && url.length() != 0) {
				VideoImageLoader.getInstance().displayImage(
						owner.slidingMenu.getContext(), url, owner.userAvatar);
			} else {
				owner.userAvatar
						.setImageResource(R.drawable.ic_main_pic_user);
			}
			String name = AccountHelper
					.getShowName(owner.slidingMenu.getContext());
			owner.userName.setText(name);
			owner.myTopicLayout.setVisibility(View.VISIBLE);
			owner.myTopicLine.setVisibility(View.VISIBLE);
			owner.historyLayout.setVisibility(View.VISIBLE);
			owner.historyLine.setVisibility(View.VISIBLE);
		}
	}
}
