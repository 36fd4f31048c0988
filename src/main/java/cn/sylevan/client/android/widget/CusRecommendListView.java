/*
 * List that declines to intercept a gesture once its summed horizontal movement exceeds its
 * vertical movement, leaving that gesture to child views.
 */
package cn.sylevan.client.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class CusRecommendListView extends ListView {
	/**
	 * Absolute movements summed since the last ACTION_DOWN: steps of (10, 3) and (8, 2) give 18
	 * against 5, so the list stops intercepting.
	 */
	private float lastX, lastY, totalDx = 0, totalDy = 0;

	public CusRecommendListView(Context context) {
		super(context);
	}

	public CusRecommendListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CusRecommendListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			totalDy = 0;
			totalDx = 0;
			lastX = ev.getX();
			lastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float currentX = ev.getX();
			float currentY = ev.getY();
			float dx = Math.abs(currentX - lastX);
			float dy = Math.abs(currentY - lastY);
			totalDx += dx;
			totalDy += dy;
			lastX = currentX;
			lastY = currentY;
			
			if (totalDx > totalDy) {
				return false;
			}
		}
		return super.onInterceptTouchEvent(ev);
	}
}
