/*
 * Asks for confirmation before clearing the image caches. Confirm hands off to
 * ClearCacheConfirmListener, and cancel has no listener, so it only closes the dialog. Returning
 * false keeps the default handling.
 */
package cn.sylevan.client.android;

import android.app.AlertDialog;
import android.preference.Preference;

class ClearCachePreferenceListener implements Preference.OnPreferenceClickListener {
	final PrefsActivity activity;
	
	ClearCachePreferenceListener(PrefsActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
    public boolean onPreferenceClick(Preference preference) {
    	new AlertDialog.Builder(activity).setTitle("是否清除图片缓存？")
		.setPositiveButton("确定", new ClearCacheConfirmListener(this))
		.setNegativeButton("取消", null)
		.show();
		return false;
    }
}
