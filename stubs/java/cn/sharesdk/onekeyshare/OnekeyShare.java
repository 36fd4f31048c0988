// Stand-in for ShareSDK's OnekeyShare, written for this app.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

/**
 * Collects what to share, then shares it. There is no chooser here: show() shares straight to
 * the platform given by setPlatform (reporting to that platform's listener, if set), and with no
 * platform given it only logs.
 */
public class OnekeyShare {
	private String title;
	private String text;
	private String platform;

	/** The notification icon and title are not used by the stand-in. */
	public void setNotification(int iconRes, String title) {
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/** Not used by the stand-in, like the other link and place setters. */
	public void setTitleUrl(String titleUrl) {
	}

	public void setAddress(String address) {
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImageUrl(String imageUrl) {
	}

	public void setSite(String site) {
	}

	public void setUrl(String url) {
	}

	/** Shares without an edit step; the stand-in never has one. */
	public void setSilent(boolean silent) {
	}

	/** Name of the platform to share to, as for ShareSDK.getPlatform. */
	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void show(Context context) {
		Platform target = ShareSDK.getPlatform(context, platform);
		if (target == null) {
			Log.i("OnekeyShare", "no platform chosen, not shared: " + title + " / " + text);
			return;
		}
		target.share(new Platform.ShareParams());
	}
}
