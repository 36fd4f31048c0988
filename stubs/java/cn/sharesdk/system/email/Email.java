// Stand-in for ShareSDK's Email platform, written for this app.
package cn.sharesdk.system.email;

import cn.sharesdk.framework.Platform;

/** The e-mail share target. */
public class Email extends Platform {
	public static final String NAME = "Email";

	public Email() {
		super(NAME);
	}

	/** What the app shares through this platform. */
	public static class ShareParams extends Platform.ShareParams {
		public String title;
		public String text;
		public String address;
	}
}
