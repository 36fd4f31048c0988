/*
 * Control screen whose initServices sets the title view from control_title, passing false and the
 * array {2} to TitleView.configure.
 */
package cn.sylevan.client.android;

import cn.imotion.imove_control_android.R;
import cn.sylevan.client.android.widget.TitleView;

public class ControlActivity extends BaseControlActivity {
	
	@Override
	public void initServices() {
		final TitleView titleView = (TitleView) this
				.findViewById(R.id.layoutControlTitle);
		String title = getResources().getString(R.string.control_title);
		titleView.configure(this, false, title, new int[] { 2 });

	}
}
