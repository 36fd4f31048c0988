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
		activity.updateChecker = activity.new UpdateChecker(activity);
		if (activity.updateChecker.canCheck()) {
			activity.updateChecker.check();
    	}
		return false;
    }
}
