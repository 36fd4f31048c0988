/*
 * Maps a sliding-menu row, by its position among the menu's LinearLayout rows, to a screen switch
 * or a toast; each switch goes through switchTo, which also finishes the current screen.
 */
package cn.sylevan.client.android;

import android.view.View;
import android.widget.Toast;

import cn.imotion.imove_control_android.R;
import cn.sylevan.client.android.domain.EnvData;
import cn.sylevan.client.live.LiveActivity;

class MenuItemClickListener implements View.OnClickListener {
	final SlidingMenuController owner;

	/**
	 * Position assigned by SlidingMenuController.bindTabItems; a value outside 0 to 13 makes the
	 * click do nothing.
	 */
	private final int index;

	MenuItemClickListener(SlidingMenuController controller, int index) {
		owner = controller;
		this.index = index;
	}

	public void onClick(View view) {
		switch (index) {
		case 0:
			owner.switchTo(HistoryFavoriteActivity.class);
			break;
		case 1:
			owner.switchTo(MyTopicActivity.class);
			break;
		case 2:// 下载
			owner.switchTo(ContentDownLoadActivity.class);
			break;
		case 3:// 设置
			owner.switchTo(SettingActivity.class);
			break;
		case 4:
			owner.switchTo(FindVideoToTryActivity.class);
			break;
		case 5:// 专题
			owner.switchTo(TopicActivity.class);
			break;
		case 6:
			owner.switchTo(RecommendActivity.class);
			break;
		case 7:// 直播
			owner.switchTo(LiveActivity.class);
			break;
		// Rows 8 and 11 do not navigate; they only show the noDevelop string.
		case 8:
			Toast.makeText(owner.slidingMenu.getContext(), R.string.noDevelop, Toast.LENGTH_SHORT)
					.show();
			break;
		case 9:
			owner.switchTo(LocalResourcesActivity.class);
			// EnvData.localTabsLoaded is reset to 0 together with opening the local resources
			// screen.
			EnvData.localTabsLoaded = 0;
			break;
		case 10:
			owner.switchTo(PrefsActivity.class);
			break;
		case 11:
			Toast.makeText(owner.slidingMenu.getContext(), R.string.noDevelop, Toast.LENGTH_SHORT)
					.show();
			break;
		case 12:// 购物车
			owner.switchTo(ShoppingActivity.class);
			break;
		case 13:// 分享
			// Share shows its view over the menu's main layout and then closes the menu to reveal
			// the content, staying on the current screen.
			EnvData.showShareImove(owner.mainLayout, owner.slidingMenu.getContext(), false, null);
			owner.slidingMenu.showContent();
			break;
		}

	}

}
