// Stand-in for ShareSDK's PlatformActionListener, written for this app.
package cn.sharesdk.framework;

import java.util.HashMap;

/** Told how a platform action (sign-in, user info, share) ended. */
public interface PlatformActionListener {
	void onComplete(Platform platform, int action, HashMap<String, Object> result);

	void onError(Platform platform, int action, Throwable t);

	void onCancel(Platform platform, int action);
}
