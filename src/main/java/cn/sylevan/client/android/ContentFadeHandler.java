/*
 * On any message, fades the second child of contentPointLayout from 0.2 to full opacity over 3000
 * ms and makes it visible. The message's content is never read.
 */
package cn.sylevan.client.android;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

class ContentFadeHandler extends Handler {

	final ContentActivity outer;

	ContentFadeHandler(final ContentActivity outer) {
		this.outer = outer;
	}

	@Override
	public void handleMessage(Message msg) {
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.2f, 1f);
		alphaAnimation.setDuration(3000);
		ImageView image = (ImageView) outer.contentPointLayout.getChildAt(1);
		image.startAnimation(alphaAnimation);
		image.setVisibility(View.VISIBLE);
		super.handleMessage(msg);
	}
}
