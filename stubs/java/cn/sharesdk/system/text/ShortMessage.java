// Stand-in for ShareSDK's ShortMessage platform, written for this app.
package cn.sharesdk.system.text;

import cn.sharesdk.framework.Platform;

/** The text message (SMS) share target. */
public class ShortMessage extends Platform {
	public static final String NAME = "ShortMessage";

	public ShortMessage() {
		super(NAME);
	}

	/** What the app shares through this platform. */
	public static class ShareParams extends Platform.ShareParams {
		public String title;
		public String text;
		public String address;
	}
}
