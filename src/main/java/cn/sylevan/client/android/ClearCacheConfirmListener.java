/*
 * Runs when the clear-cache confirm button is pressed. It empties the image loader's memory cache
 * and its disk cache, then shows a short success toast.
 */
package cn.sylevan.client.android;

import android.content.DialogInterface;
import android.widget.Toast;

class ClearCacheConfirmListener implements DialogInterface.OnClickListener {
	final ClearCachePreferenceListener listener;
	
	ClearCacheConfirmListener(ClearCachePreferenceListener listener) {
		super();
		this.listener = listener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().clearMemoryCache();
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().clearDiskCache();
		// The toast uses the preferences activity reached through the owning preference listener
		// as its context.
		Toast.makeText(listener.activity, "清除成功", Toast.LENGTH_SHORT).show();
	}
}
