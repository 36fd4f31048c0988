package cn.sylevan.client.android;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import cn.imotion.imove_control_android.R;

/**
 * 在线播放页的标签部分：PlayTabClickListener 把下划线从 selectedIndex 的标签移到点中的标签。
 */
public class PlayOnLineActivity extends Activity {
	/** 当前带下划线的标签 */
	int selectedIndex = 0;
	/** 标签下划线 */
	Drawable tabDrawable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Bounds are set once here from the drawable's own minimum size, so whoever attaches it
		// later needs no bounds of its own.
		tabDrawable = getResources().getDrawable(R.drawable.strip_02);
		// setCompoundDrawables draws nothing for a drawable without bounds.
		tabDrawable.setBounds(0, 0, tabDrawable.getMinimumWidth(), tabDrawable.getMinimumHeight());
	}
}
