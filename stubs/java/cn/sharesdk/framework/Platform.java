// Stand-in for ShareSDK's Platform, written for this app.
package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * One share target. Nothing goes over the network: a share reports onComplete at once, and a
 * sign-in reports onCancel unless a test account was set with ShareSDK.setTestAccount.
 * Listeners are called on the calling thread.
 */
public abstract class Platform {
	// Action codes given to the listener.
	public static final int ACTION_AUTHORIZE = 1;
	public static final int ACTION_USER_INFO = 2;
	public static final int ACTION_SHARE = 3;

	/** What to share; each platform's subclass has the fields that platform takes. */
	public static class ShareParams {
	}

	private final String name;
	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;

	protected Platform(String name) {
		this.name = name;
	}

	public PlatformDb getDb() {
		return db;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void share(ShareParams params) {
		if (listener == null) {
			return;
		}
		if (params == null) {
			listener.onError(this, ACTION_SHARE, new IllegalArgumentException("no share params"));
		} else {
			listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
		}
	}

	/** Signs in with the test account, if any. */
	public void authorize() {
		signIn(ACTION_AUTHORIZE);
	}

	/** Fetches the signed-in user's profile (the account argument is ignored). */
	public void showUser(String account) {
		signIn(ACTION_USER_INFO);
	}

	/** Forgets the signed-in account. */
	public void removeAccount() {
		db.clear();
	}

	private void signIn(int action) {
		String[] account = ShareSDK.testAccount(name);
		if (account == null) {
			if (listener != null) {
				listener.onCancel(this, action);
			}
			return;
		}
		db.put(PlatformDb.USER_ID, account[0]);
		db.put(PlatformDb.NICKNAME, account[1]);
		db.put(PlatformDb.ICON, account[2]);
		db.put(PlatformDb.TOKEN, "test-token-" + name + "-" + account[0]);
		if (listener != null) {
			HashMap<String, Object> result = new HashMap<String, Object>();
			result.put("id", account[0]);
			result.put("nickname", account[1]);
			result.put("icon", account[2]);
			listener.onComplete(this, action, result);
		}
	}
}
