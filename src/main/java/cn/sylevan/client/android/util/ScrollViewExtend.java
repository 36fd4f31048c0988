/*
 * Refuses to intercept a gesture once its total horizontal travel exceeds its vertical travel,
 * leaving sideways swipes to child views.
 */
package cn.sylevan.client.android.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 扩展scrollView
 */
public class ScrollViewExtend extends ScrollView {
  private float totalDx;
  private float totalDy;
  private float lastX;
  private float lastY;
  private Context context;

  public ScrollViewExtend(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;

  }

  public ScrollViewExtend(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    this.context = context;
  }

  public ScrollViewExtend(Context context) {
    super(context);
    this.context = context;
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {

    switch (ev.getAction()) {
    // Totals restart on each down event, so each gesture is judged on its own.
    case MotionEvent.ACTION_DOWN:
      totalDy = 0;
      totalDx = 0;
      lastX = ev.getX();
      lastY = ev.getY();
      break;

    case MotionEvent.ACTION_MOVE:
      float x = ev.getX();
      float y = ev.getY();
      // Direction changes add up rather than cancel: 20 px right and 20 px back give totalDx 40.
      // Until the horizontal total wins, ScrollView's own rule decides.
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
