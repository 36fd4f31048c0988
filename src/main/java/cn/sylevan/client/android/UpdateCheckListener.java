/*
 * Creates a new version checker on each click and starts the update check only when the network is
 * available; otherwise nothing happens. Returning false keeps the default preference handling.
 */
package cn.sylevan.client.android;

import android.preference.Preference;

class UpdateCheckListener implements Preference.OnPreferenceClickListener {
	final PrefsActivity activity;
	
    UpdateCheckListener(PrefsActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
    public boolean onPreferenceClick(Preference preference) {
		activity.updateChecker = activity.new LatestVersionChecker(activity);
		if (activity.updateChecker.isNetworkAvailable()) {
			activity.updateChecker.startUpdateCheck();
    	}
		return false;
    }
}
