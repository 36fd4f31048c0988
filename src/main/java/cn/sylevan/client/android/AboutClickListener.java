/*
 * Shows an about dialog with the app version from the preferences screen, and the OK button closes
 * it through DismissDialogListener.
 */
package cn.sylevan.client.android;

import android.app.AlertDialog;
import android.preference.Preference;

class AboutClickListener implements Preference.OnPreferenceClickListener {
	final PrefsActivity activity;
	
	AboutClickListener(PrefsActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
    public boolean onPreferenceClick(Preference preference) {
    	new AlertDialog.Builder(activity).setTitle("关于")
        	    .setMessage("爱猫手机棒\n\n版本: " + activity.getVersionName())
        	    .setPositiveButton("确定", new DismissDialogListener(this))
        	    .show();
		// Returning false marks the click as not handled, so the preference's default click
		// behaviour still runs.
		return false;
    }
    
}
