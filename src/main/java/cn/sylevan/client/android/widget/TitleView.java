/*
 * Title bar that inflates title_view into itself and fills two containers: the start one with an
 * optional menu button and the title text, the end one with action buttons chosen by code.
 * configure must run once before setTitleName, since it creates the title text; calling it again
 * appends a second set of views. Each button's listener receives the activity passed to configure.
 */
package cn.sylevan.client.android.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.imotion.imove_control_android.R;
import cn.sylevan.client.android.sync.Services;
import cn.sylevan.client.android.sync.SpecialTopicManager;
import cn.sylevan.client.android.util.DisplayUtil;

public class TitleView extends LinearLayout {

	private LinearLayout startContainer;
	private LinearLayout endContainer;
	private Context context;
	private SpecialTopicManager topicManager;
	private TextView titleText;
	
	public TitleView(Context context) {
		this(context, null);
	}
	
	public TitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		
		// inflate returns this view as root, so both containers are found among its children.
		View view = LayoutInflater.from(context).inflate(
				R.layout.title_view, this, true);
		startContainer = (LinearLayout) view.findViewById(R.id.layoutTitleStart);
		endContainer   = (LinearLayout) view.findViewById(R.id.layoutTitleEnd);
		topicManager   = Services.getSpecialTopicStore(context);
	}

	/**
	 * rightButtons codes: 0 adds search, 1 the equipment button and 2 the settings shortcut,
	 * appended to the end container in array order; other codes and a null array add nothing, and
	 * repeats add duplicate buttons.
	 */
	public void configure(Activity activity, boolean showMenuButton, 
			String titleName, int[] rightButtons) {
		if (showMenuButton)
			addMenuButton(activity);
		
		addTitleText(titleName);
		
		if (rightButtons != null) {
			for (int index = 0; index < rightButtons.length; ++index) {
				switch (rightButtons[index]) {
				case 0:
					addSearchButton(activity);
					break;
				case 1:
					addEquipmentButton(activity);
					break;
				// Case 2 has no break but only falls into the empty default.
				case 2:
					addSettingsButton(activity);
				default:
					break;
				}
			}
		}
	}
	
	private void addMenuButton(Activity activity) {
		// A 36-unit square given to DisplayUtil.dipToPx with 8-unit padding on each side and
		// CENTER_INSIDE, so the icon fits in a 20-unit area.
		LayoutParams layoutParams = new LinearLayout.LayoutParams(
				DisplayUtil.dipToPx(context, 36f), DisplayUtil.dipToPx(context, 36f));
		layoutParams.gravity = Gravity.CENTER_VERTICAL;
		
		ImageButton menuButton = new ImageButton(context);
		menuButton.setPadding(
				DisplayUtil.dipToPx(context, 8f),  DisplayUtil.dipToPx(context, 8f),
				DisplayUtil.dipToPx(context, 8f),  DisplayUtil.dipToPx(context, 8f));
		menuButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		menuButton.setImageResource(R.drawable.btn_ic_menu);
		menuButton.setBackgroundColor(Color.TRANSPARENT);
		menuButton.setOnClickListener(new MenuClickListener(this, activity));
		
		startContainer.addView(menuButton, layoutParams);
	}

	private void addTitleText(String titleName) {
		// Single-line white 21sp text capped at a width of 170 units and ellipsized at the end,
		// with a 10-unit left margin.
		LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(DisplayUtil.dipToPx(context, 10f), 0, 0, 0);
		layoutParams.gravity = Gravity.CENTER_VERTICAL;
		
		titleText = new TextView(context);
		titleText.setTextSize(21f);
		titleText.setTextColor(Color.WHITE);
		titleText.setEllipsize(TextUtils.TruncateAt.END);
		titleText.setMaxWidth(DisplayUtil.dipToPx(context, 170f));
		titleText.setText(titleName);
		titleText.setSingleLine();

		startContainer.addView(titleText, layoutParams);
	}

	private void addSearchButton(Activity activity) {
		// Search and equipment buttons share a 30 by 25 size and a 20-unit right margin; the
		// settings shortcut uses 15.
		LayoutParams layoutParams = new LinearLayout.LayoutParams(
				DisplayUtil.dipToPx(context, 30f), DisplayUtil.dipToPx(context, 25f));
		layoutParams.setMargins(0, 0, DisplayUtil.dipToPx(context, 20f), 0);
		layoutParams.gravity = Gravity.CENTER_VERTICAL;
		
		ImageButton searchButton = new ImageButton(context);
		searchButton.setBackgroundResource(R.drawable.btn_ic_search);
		searchButton.setOnClickListener(new SearchClickListener(this, activity));
		
		endContainer.addView(searchButton, layoutParams);
	}

	private void addEquipmentButton(Activity activity) {
		LayoutParams layoutParams = new LinearLayout.LayoutParams(
				DisplayUtil.dipToPx(context, 30f), DisplayUtil.dipToPx(context, 25f));
		layoutParams.setMargins(0, 0, DisplayUtil.dipToPx(context, 20f), 0);
		layoutParams.gravity = Gravity.CENTER_VERTICAL;
		
		ImageButton settingButton = new ImageButton(context);
		// Equipment and settings buttons show the same drawable and both open SettingActivity,
		// through SettingClickListener and SettingShortcutClickListener respectively.
		settingButton.setBackgroundResource(R.drawable.btn_ic_equipment_connect);
		settingButton.setOnClickListener(new SettingClickListener(this, activity));
		
		endContainer.addView(settingButton, layoutParams);
	}
	
	private void addSettingsButton(Activity activity) {
		LayoutParams layoutParams = new LinearLayout.LayoutParams(
				DisplayUtil.dipToPx(context, 30f), DisplayUtil.dipToPx(context, 25f));
		layoutParams.setMargins(0, 0, DisplayUtil.dipToPx(context, 15f), 0);
		layoutParams.gravity = Gravity.CENTER_VERTICAL;
		
		ImageButton settingButton = new ImageButton(context);
		settingButton.setBackgroundResource(R.drawable.btn_ic_equipment_connect);
		settingButton.setOnClickListener(new SettingShortcutClickListener(
				this, activity));
		
		endContainer.addView(settingButton, layoutParams);
	}
	
	/**
	 * Throws NullPointerException if configure has not run yet, because titleText is created
	 * there.
	 */
	public void setTitleName(String titleName) {
		titleText.setText(titleName);
	}
	
}
