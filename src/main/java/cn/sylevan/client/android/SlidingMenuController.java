/*
 * Builds the left-and-right sliding menu for a host activity and wires its header and rows to
 * listeners that call switchTo. setup must run first: it inflates the menu layout and fills the
 * view fields the listeners read. switchTo starts the chosen screen, finishes the host and every
 * activity registered in the shared static activityStack, then empties that list.
 */
package cn.sylevan.client.android;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.imotion.imove_control_android.R;
import cn.sylevan.client.android.util.DisplayUtil;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingActivityBase;

import java.util.ArrayList;
import java.util.List;

public class SlidingMenuController {

	SlidingMenu slidingMenu;

	/**
	 * Shared by every controller; activities added here are finished and removed on the next
	 * switchTo.
	 */
	public static List<Activity> activityStack = new ArrayList<Activity>(); // 存储关联的activity，切换页面时全部finish

	private SlidingActivityBase host;
	LinearLayout mainLayout;
	ImageView userAvatar;
	TextView userName;
	LinearLayout myTopicLayout;
	View myTopicLine;
	LinearLayout historyLayout;
	View historyLine;

	public SlidingMenuController(SlidingActivityBase host) {
		this.host = host;
	}

	public void setup() {
		host.setBehindContentView(R.layout.sildingmenu_main);
		slidingMenu = host.getSlidingMenu();

		slidingMenu.setMode(SlidingMenu.LEFT_RIGHT);
		// The behind offset depends on the display width in pixels: 720 or wider gives 105 dip, as
		// on a 1080-pixel screen, while a 480-pixel screen gives 75 dip, each converted to pixels
		// by DisplayUtil.
		int width = ((Activity) slidingMenu.getContext()).getWindowManager()
				.getDefaultDisplay().getWidth();
		int offset = DisplayUtil.dipToPx(slidingMenu.getContext(), (width >= 720) ? 105
				: 75);
		slidingMenu.setBehindOffset(offset);

		slidingMenu.setShadowDrawable(R.drawable.shadow);
		slidingMenu.setShadowWidth(20);
		bindViews();

	}

	/**
	 * tabLayout must be found before bindTabItems, which walks its children.
	 */
	private void bindViews() {
		tabLayout = (LinearLayout) slidingMenu
				.findViewById(R.id.layoutTabMain);
		mainLayout = (LinearLayout) slidingMenu
				.findViewById(R.id.layoutSildMain);
		bindUserViews();
		bindTabItems();
	}

	private void bindUserViews() {
		myTopicLayout = (LinearLayout) slidingMenu
				.findViewById(R.id.layoutMenuMyTopic);
		myTopicLine = slidingMenu
				.findViewById(R.id.viewMenuMyTopicLine);
		historyLayout = (LinearLayout) slidingMenu
				.findViewById(R.id.layoutMenuHistory);
		historyLine = slidingMenu.findViewById(R.id.viewMenuHistoryLine);

		userAvatar = (ImageView) slidingMenu.findViewById(R.id.imvMainMenuUser);
		userName = (TextView) slidingMenu.findViewById(R.id.lblMainMenuUserName);
		userName.setOnClickListener(new UserProfileClickListener(this));
		userAvatar.setOnClickListener(new AvatarClickListener(this));
		slidingMenu.setOnOpenListener(new MenuOpenListener(this));
	}

	private void bindTabItems() {
		// Only LinearLayout children become rows, so a row's index counts only LinearLayout
		// children, not other views placed between them.
		for (int i = 0; i < tabLayout.getChildCount(); i++) {
			if (tabLayout.getChildAt(i) instanceof LinearLayout) {
				tabItems.add((LinearLayout) tabLayout.getChildAt(i));
			}
		}

		for (int i = 0; i < tabItems.size(); i++) {
			tabItems.get(i).setOnClickListener(new MenuItemClickListener(this, i));
		}
	}

	final void switchTo(Class target) {
		Intent intent = new Intent(slidingMenu.getContext(), target);
		intent.putExtra("showMenu", true);
		slidingMenu.getContext().startActivity(intent);
		((Activity) host).overridePendingTransition(R.anim.activity_in,
				R.anim.activity_out);
		((Activity) host).finish();

		// Finishes only activities not already finishing, then clears the list so none is finished
		// again on a later switch.
		for (Activity activity : activityStack) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activityStack.clear();
	}

	private LinearLayout tabLayout;
	private List<LinearLayout> tabItems = new ArrayList<LinearLayout>();
}
