/*
 * Leaves mostly horizontal drags to child views and can be cut off from touch entirely by a
 * preference flag.
 */
package cn.sylevan.client.android.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 横向滑动时不拦截触摸事件的scrollView
 */
public class ScrollViewContent extends ScrollView {
  private float totalDx;
  private float totalDy;
  private float lastX;
  private float lastY;
  private Context context;

  public ScrollViewContent(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;

  }

  public ScrollViewContent(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    this.context = context;
  }

  public ScrollViewContent(Context context) {
    super(context);
    this.context = context;
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    // Reads the default shared preferences on every touch event. While showContentPoint is true,
    // it returns false, so neither this view nor its children get the event.
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    if (prefs.getBoolean("showContentPoint", false)) {
      return false;
    }
    return super.dispatchTouchEvent(ev);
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
      float x = ev.getX();
      float y = ev.getY();
      // Sums absolute movement on each axis since the last down event. Moves of (+10, +3) and then
      // (-8, +2) give 18 against 5, so interception is refused and the child keeps the drag.
      totalDx = totalDx + Math.abs(x - lastX);
      totalDy = totalDy + Math.abs(y - lastY);
      lastX = x;
      lastY = y;
      if (totalDx > totalDy) {
        return false;
      }
      break;
    }
    return super.onInterceptTouchEvent(ev);
  }

}
