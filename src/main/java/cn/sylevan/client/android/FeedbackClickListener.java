/*
 * Opens the feedback library's feedback screen from the preferences activity, and returning false
 * lets the preference keep its default click handling.
 */
package cn.sylevan.client.android;

import android.preference.Preference;

import com.umeng.fb.FeedbackAgent;

class FeedbackClickListener implements Preference.OnPreferenceClickListener {
	final PrefsActivity activity;
	
	FeedbackClickListener(PrefsActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
    public boolean onPreferenceClick(Preference preference) {
    	FeedbackAgent fa = new FeedbackAgent(activity);
    	fa.startFeedbackActivity();
		return false;
    }
}
