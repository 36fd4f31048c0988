/*
 * Converts dip to pixels by multiplying by the display density and adding 0.5 before truncating,
 * so 7 dip at density 1.5 gives 11.
 */
package cn.sylevan.client.android.util;

import android.content.Context;

/**
 * Converts density-independent pixels to pixels.
 */
public class DisplayUtil {

	public static int dipToPx(Context context, float dip) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dip * density + 0.5f);
	}
}
