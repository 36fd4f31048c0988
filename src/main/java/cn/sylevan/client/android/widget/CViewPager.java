/*
 * ViewPager whose paging can be switched off with setSlide(false); while off it swallows its own
 * touches without moving and leaves touches to its pages.
 */
package cn.sylevan.client.android.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CViewPager extends ViewPager {

    private boolean isCanScroll = true;  
	
	public CViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Returning true consumes the gesture, so no page drag or fling begins.
		if(!isCanScroll) {
			return true;
		}
		return super.onTouchEvent(ev);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While locked the pager takes no drag from its pages either.
		if(!isCanScroll) {
			return false;
		}
		return super.onInterceptTouchEvent(ev);
	}
	
	public void setSlide(boolean canScroll) {
		isCanScroll = canScroll;
	}
	
}
