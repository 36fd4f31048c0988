// Stand-in for ShareSDK's WechatMoments platform, written for this app.
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

/** The WeChat Moments share target. */
public class WechatMoments extends Platform {
	public static final String NAME = "WechatMoments";

	public WechatMoments() {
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
