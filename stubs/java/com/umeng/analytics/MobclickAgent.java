// Stand-in for Umeng's analytics agent (MobclickAgent), written for this app.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

/** Sends nothing anywhere: page and error reports are only logged. */
public class MobclickAgent {
	private static final String TAG = "MobclickAgent";

	private MobclickAgent() {
	}

	public static void onResume(Context context) {
		Log.d(TAG, "resume " + context.getClass().getName());
	}

	public static void onPause(Context context) {
		Log.d(TAG, "pause " + context.getClass().getName());
	}

	public static void reportError(Context context, String error) {
		Log.w(TAG, "error: " + error);
	}
}
