// Stand-in for ShareSDK's PlatformDb, written for this app.
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

/** The signed-in account of one platform; empty until a sign-in completes. */
public class PlatformDb {
	// Keys used by the stand-in.
	static final String USER_ID = "userID";
	static final String TOKEN = "token";
	static final String NICKNAME = "nickname";
	static final String ICON = "icon";

	private final Map<String, String> values = new HashMap<String, String>();

	PlatformDb() {
	}

	/** A stored value such as "nickname" or "icon", or null. */
	public String get(String key) {
		return values.get(key);
	}

	public String getUserId() {
		return values.get(USER_ID);
	}

	public String getToken() {
		return values.get(TOKEN);
	}

	void put(String key, String value) {
		values.put(key, value);
	}

	void clear() {
		values.clear();
	}
}
