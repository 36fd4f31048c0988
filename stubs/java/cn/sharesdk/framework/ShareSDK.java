// Stand-in for ShareSDK's ShareSDK entry point, written for this app.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.email.Email;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;
import java.util.Map;

/** Hands out one Platform per name for the life of the process. */
public class ShareSDK {
	private static final Map<String, Platform> platforms = new HashMap<String, Platform>();
	private static final Map<String, String[]> testAccounts = new HashMap<String, String[]>();

	private ShareSDK() {
	}

	/** Nothing to set up in the stand-in. */
	public static void initSDK(Context context) {
	}

	/** The platform named "Email", "ShortMessage", "Wechat", "WechatMoments" or "SinaWeibo"; else null. */
	public static synchronized Platform getPlatform(Context context, String name) {
		if (name == null) {
			return null;
		}
		Platform platform = platforms.get(name);
		if (platform == null) {
			platform = create(name);
			if (platform != null) {
				platforms.put(name, platform);
			}
		}
		return platform;
	}

	/**
	 * For tests: makes sign-ins on the named platform complete with this account. A null userId
	 * removes it, so sign-ins are cancelled again.
	 */
	public static synchronized void setTestAccount(String platformName, String userId, String userName, String icon) {
		if (userId == null) {
			testAccounts.remove(platformName);
		} else {
			testAccounts.put(platformName, new String[] { userId, userName, icon });
		}
	}

	static synchronized String[] testAccount(String platformName) {
		return testAccounts.get(platformName);
	}

	private static Platform create(String name) {
		switch (name) {
		case Email.NAME:
			return new Email();
		case ShortMessage.NAME:
			return new ShortMessage();
		case Wechat.NAME:
			return new Wechat();
		case WechatMoments.NAME:
			return new WechatMoments();
		case SinaWeibo.NAME:
			return new SinaWeibo();
		default:
			return null;
		}
	}
}
