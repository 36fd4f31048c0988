// Stand-in for Umeng's feedback agent (FeedbackAgent), written for this app.
package com.umeng.fb;

import android.content.Context;
import android.util.Log;

/** There is no feedback service here: starting the feedback screen only logs. */
public class FeedbackAgent {
	private final Context context;

	public FeedbackAgent(Context context) {
		this.context = context;
	}

	public void startFeedbackActivity() {
		Log.i("FeedbackAgent", "feedback screen not available (from " + context.getClass().getName() + ")");
	}
}
