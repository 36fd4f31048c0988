// Stand-in for ShareSDK's Wechat platform, written for this app.
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

/** The WeChat friends share target. */
public class Wechat extends Platform {
	public static final String NAME = "Wechat";

	public Wechat() {
		super(NAME);
	}

	/** What the app shares through this platform. */
	public static class ShareParams extends Platform.ShareParams {
		public String title;
		public String text;
		public String url;
		public String imageUrl;
		public int shareType;
	}
}
