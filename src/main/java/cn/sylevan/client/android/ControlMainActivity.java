package cn.sylevan.client.android;

import cn.imotion.imove_control_android.R;
import cn.sylevan.client.android.widget.TitleView;

/**
 * Control screen used as a main entry. Its title has no menu button, as the screen has no side
 * menu for it to open.
 */
public class ControlMainActivity extends BaseControlActivity {
	/**
	 * These back-press fields are not read anywhere in this class.
	 */
	private long lastBackPressTime = 0;
	private long backPressInterval = 2000;
	@Override
	public void initServices() {
		final TitleView titleView = (TitleView) this
				.findViewById(R.id.layoutControlTitle);
		String title = getResources().getString(R.string.control_title);
		titleView.configure(this, false, title, new int[] { 2 });
	}
}
