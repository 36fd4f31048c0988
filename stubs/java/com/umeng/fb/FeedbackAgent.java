// Stand-in for Umeng's feedback agent (FeedbackAgent), written for this app.
package com.umeng.fb;

import android.content.Context;
import android.content.Intent;

/** Opens the feedback screen, as Umeng's agent does. */
public class FeedbackAgent {
	private final Context context;

	public FeedbackAgent(Context context) {
		this.context = context;
	}

	public void startFeedbackActivity() {
		context.startActivity(new Intent(context, ConversationActivity.class));
	}
}
