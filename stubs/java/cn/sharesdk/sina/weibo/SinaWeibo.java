// Stand-in for ShareSDK's SinaWeibo platform, written for this app.
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

/** The Sina Weibo share target. */
public class SinaWeibo extends Platform {
	public static final String NAME = "SinaWeibo";

	public SinaWeibo() {
		super(NAME);
	}

	/** What the app shares through this platform. */
	public static class ShareParams extends Platform.ShareParams {
		public String text;
		public String imageUrl;
	}
}
