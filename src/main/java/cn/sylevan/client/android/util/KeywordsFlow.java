/*
 * Shows up to a static maximum of keywords as randomly coloured TextViews, animating the current
 * children out and a new set in. Callers fill the keyword Vector through addKeyword and then call
 * startFlow, which is throttled by the animation duration. If the frame has no size yet,
 * onGlobalLayout performs the pending layout once the frame is measured. Each child's tag is an
 * int[4] of left, top, text width and vertical distance from the centre.
 */
package cn.sylevan.client.android.util;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.imotion.imove_control_android.R;

import java.util.LinkedList;
import java.util.Random;
import java.util.Vector;

/**
 * 关键词飞入飞出的布局与动画
 */
public class KeywordsFlow extends FrameLayout implements
    ViewTreeObserver.OnGlobalLayoutListener {

  public final static int ANIMATN_FROM_INVISIBLE_TO_VISIBLE_IN = 1;
  public final static int ANIMATN_FROM_VISIBLE_TO_INVISIBLE_OUT = 2;
  public final static int ANIMATN_FROM_INVISIBLE_TO_VISIBLE_OUT = 3;
  public final static int ANIMATN_FROM_VISIBLE_TO_INVISIBLE_IN = 4;
  /**
   * Static, so it applies to every instance. It sizes the Vector in init, so it must be
   * non-negative before a view is built.
   */
  public static int max ;

  public static int getMax() {
    return max;
  }

  public static void setMax(int maxKeywords) {
    max = maxKeywords;
  }

  /**
   * 颜色池
   */
  private int[] colors = new int[] { R.color.color1, R.color.color2, R.color.color3,
      R.color.color4, R.color.color5, R.color.color6, R.color.color7,
      R.color.color8, R.color.color9, R.color.color10, R.color.color11 };

  /**
   * Set by startFlow and cleared only when layoutKeywords places views, so a layout put off for
   * lack of size still happens later.
   */
  private boolean needsLayout;
  private int width;
  private int height;
  private Vector<String> keywords;

  /**
   * Time of the last successful layout; startFlow refuses calls made within duration ms of it.
   */
  private long lastShowTime;

  private long duration;
  private Random random = new Random();
  private int outType;
  private int inType;
  private static Interpolator interpolator;
  private static AlphaAnimation fadeIn;
  private static AlphaAnimation fadeOut;
  private static ScaleAnimation scaleDownIn;
  private static ScaleAnimation scaleUpOut;
  private static ScaleAnimation scaleGrowIn;
  private static ScaleAnimation scaleShrinkOut;

  public KeywordsFlow(Context context) {
    super(context);
    this.init();
  }

  public KeywordsFlow(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.init();
  }

  public KeywordsFlow(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    this.init();
  }

  private void init() {
    lastShowTime = 0;
    duration = 800;
    random = new Random();
    keywords = new Vector<String>(max);
    this.getViewTreeObserver().addOnGlobalLayoutListener(this);
    interpolator = AnimationUtils.loadInterpolator(getContext(),
        android.R.anim.decelerate_interpolator);
    fadeIn = new AlphaAnimation(0, 1);
    fadeOut = new AlphaAnimation(1, 0);
    scaleDownIn = new ScaleAnimation(2, 1, 2, 1);
    scaleUpOut = new ScaleAnimation(1, 2, 1, 2);
    scaleGrowIn = new ScaleAnimation(0, 1, 0, 1);
    scaleShrinkOut = new ScaleAnimation(1, 0, 1, 0);

  }

  public long getDuration() {
    return duration;
  }

  public void setDuration(long duration) {
    this.duration = duration;
  }

  /**
   * Returns false once the Vector holds max keywords; duplicates are accepted.
   */
  public boolean addKeyword(String keyword) {
    if (keywords.size() < max) {
      return keywords
          .add(keyword);
    } else {
      return false;
    }
  }

  public boolean startFlow(int type) {
    // With duration 800 and a last show at 1000 ms, a call at 1500 gives 500, which is not above
    // 800, so it returns false without touching any view.
    if (System.currentTimeMillis() - lastShowTime > duration) {
      needsLayout = true;
      // Type 1 pairs a fly-in from outside with old keywords shrinking into the centre. Type 2
      // pairs growth from the centre with old keywords flying outward. Any other type keeps the
      // previous pair, which is 0 and 0 on a new view.
      if (type == ANIMATN_FROM_INVISIBLE_TO_VISIBLE_IN) {
        inType = ANIMATN_FROM_INVISIBLE_TO_VISIBLE_IN;
        outType = ANIMATN_FROM_VISIBLE_TO_INVISIBLE_IN;
      } else if (type == ANIMATN_FROM_VISIBLE_TO_INVISIBLE_OUT) {
        inType = ANIMATN_FROM_INVISIBLE_TO_VISIBLE_OUT;
        outType = ANIMATN_FROM_VISIBLE_TO_INVISIBLE_OUT;
      }
      this.animateOutChildren();
      // Returns false when the frame has no size or no keywords, and needsLayout stays true so
      // onGlobalLayout can lay them out later.
      return this.layoutKeywords();
    } else {
      return false;
    }

  }

  private void animateOutChildren() {
    // Walks backwards because removeView shifts the indexes of later children.
    for (int i = this.getChildCount() - 1; i >= 0; i--) {
      TextView child = (TextView) this.getChildAt(i);

      if (child.getVisibility() == View.GONE) {
        this.removeView(child);
      } else {
        LayoutParams params = (LayoutParams) child.getLayoutParams();
        int[] position = new int[] { params.leftMargin, params.topMargin,
            child.getWidth() };
        AnimationSet animSet = this.createAnimation(position, width >> 1,
            height >> 1, outType);
        child.startAnimation(animSet);
        animSet.setAnimationListener(new ChildOutAnimationListener(this,
            child));

      }

    }
  }

  private boolean layoutKeywords() {

    // The needsLayout check stops onGlobalLayout from adding a second copy of the keywords after
    // each later size change.
    if (width > 0 && height > 0 && keywords != null && keywords.size() > 0
        && needsLayout) {
      needsLayout = false;
      lastShowTime = System.currentTimeMillis();
      int centerX = width >> 1;
      int centerY = height >> 1;

      int size = keywords.size();
      // Cuts the frame into size columns and size rows. With width 600, height 400 and 4 keywords,
      // w is 150 and h is 100, giving x slots 0, 150, 300 and 450 and y slots 25, 125, 225 and
      // 325.
      int w = width / size;
      int h = height / size;

      // Each keyword takes one x slot and one y slot without replacement, so no two keywords share
      // a column or a row.
      LinkedList<Integer> xRandomPool = new LinkedList<Integer>();
      LinkedList<Integer> yRandomPool = new LinkedList<Integer>();

      for (int i = 0; i < size; i++) {
        xRandomPool.add(i * w);
        yRandomPool.add(i * h + (h >> 2));
      }

      int childWidth;

      LinkedList<TextView> leftLinkedList = new LinkedList<TextView>();
      LinkedList<TextView> rightLinkedList = new LinkedList<TextView>();

      for (int i = 0; i < size; i++) {
        String keyword = keywords.get(i);
        int colorIndex = random.nextInt(colors.length);
        int color = getResources()
            .getColor(colors[colorIndex]);
        int[] position = randomPosition(random, xRandomPool, yRandomPool, w);
        final TextView wv = new TextView(getContext());
        wv.setOnClickListener(itemClickListener);
        wv.setText(keyword);
        wv.setTextColor(color);
        wv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        wv.setShadowLayer(1, 1, 1, 0xdd696969);
        wv.setGravity(Gravity.CENTER);
        childWidth = (int) Math.ceil(wv.getPaint().measureText(keyword));
        position[2] = childWidth;
        // Keeps text inside the right edge. With width 600, w 150 and text 200 wide at x 450, 650
        // exceeds 525, so left becomes 250 plus up to 74. A left of zero is pushed in to between
        // w/3 and w - 1. Both random bounds need w to be at least 2.
        if (position[0] + childWidth > width - (w >> 1)) {
          position[0] = width - childWidth - w + random.nextInt(w >> 1);
        } else if (position[0] == 0) {
          position[0] = Math.max(random.nextInt(w), w
              / 3);
        }
        // Slot 3 holds the distance from the centre line, which sortViews orders by.
        position[3] = Math.abs(position[1] - centerY);
        wv.setTag(position);

        // rightLinkedList gets the views below the centre line and leftLinkedList those at or
        // above it, so each side is spaced separately.
        if (position[1] > centerY) {
          rightLinkedList.add(wv);
        } else {
          leftLinkedList.add(wv);
        }

      }

      this.placeViews(leftLinkedList, centerX, centerY, h);
      this.placeViews(rightLinkedList, centerX, centerY, h);
      return true;
    } else {
      return false;
    }

  }

  private void placeViews(LinkedList<TextView> list,
      int centerX, int centerY, int verticalInterval) {

    int size = list.size();
    // Sorted by slot 3 in ascending order, so views nearest the centre line are placed first and
    // later views are spaced against them.
    this.sortViews(list, size);
    for (int i = 0; i < size; i++) {
      TextView wv = list.get(i);
      int[] position = (int[]) wv.getTag();
      int direction = position[1] - centerY;
      int theDistance = Math.abs(direction);
      // Scans back to the closest earlier view on the same side whose horizontal span overlaps
      // this one. That view sets theDistance to the vertical gap if the gap exceeds one row, or to
      // 0 otherwise. Without such a view, theDistance stays the distance to the centre.
      for (int j = i - 1; j >= 0; j--) {
        TextView preView = list.get(j);
        int[] prePosition = (int[]) preView.getTag();
        int preLeft = prePosition[0];
        int preRight = preLeft + prePosition[2];
        int preDirection = prePosition[1] - centerY;
        if (preDirection * direction > 0
            && overlaps(preLeft, preRight, position[0], position[0]
                + position[2])) {
          // 与同侧最近的重叠关键词比较纵向距离
          int preDistance = Math.abs(position[1] - prePosition[1]);
          if (preDistance > verticalInterval) {
            theDistance = preDistance;
          } else {
            theDistance = 0;
          }
          break;
        }

      }
      // A gap wider than one row is shrunk by moving the view toward the centre. Distance 225 with
      // interval 100 gives yDistance 125 and a shift of 62 to 124. direction cannot be 0 here, so
      // the division is defined.
      if (theDistance > verticalInterval) {
        int yDistance = theDistance - verticalInterval;
        int delta = Math.max(random.nextInt(yDistance), yDistance >> 1);
        position[1] = position[1]
            - (delta * direction / Math.abs(direction));
        position[3] = Math.abs(position[1] - centerY);
        // The moved view's distance has changed, so the placed prefix is sorted again; views after
        // i are untouched.
        this.sortViews(list, i + 1);
      }

      LayoutParams params = new LayoutParams(
          LayoutParams.WRAP_CONTENT,
          LayoutParams.WRAP_CONTENT);
      params.gravity = Gravity.TOP | Gravity.LEFT;
      params.leftMargin = position[0];
      params.topMargin = position[1];
      this.addView(wv, params);

      AnimationSet animationSet = this.createAnimation(position, centerX,
          centerY, inType);
      wv.startAnimation(animationSet);

    }
  }

  /**
   * Offsets are in pixels from the view's laid-out position. Type 1 starts at twice the offset
   * between the view's centre and the frame centre and slides home: left 400, width 100 and centre
   * x 300 start 300 px further right. Type 2 runs the same path outward.
   */
  public AnimationSet createAnimation(int[] position, int centerX, int centerY,
      int type) {

    AnimationSet animationSet = new AnimationSet(true);
    animationSet.setInterpolator(interpolator);
    if (type == ANIMATN_FROM_INVISIBLE_TO_VISIBLE_IN) {
      animationSet.addAnimation(fadeIn);
      animationSet.addAnimation(scaleDownIn);
      TranslateAnimation translateAnimation = new TranslateAnimation(
          TranslateAnimation.ABSOLUTE, ((position[0] + (position[2] >> 1)) - centerX) << 1,
          TranslateAnimation.ABSOLUTE, 0, TranslateAnimation.ABSOLUTE,
          (position[1] - centerY) << 1,
          TranslateAnimation.ABSOLUTE, 0);
      animationSet.addAnimation(translateAnimation);

    } else if (type == ANIMATN_FROM_VISIBLE_TO_INVISIBLE_OUT) {
      animationSet.addAnimation(fadeOut);
      animationSet.addAnimation(scaleUpOut);
      TranslateAnimation translateAnimation = new TranslateAnimation(
          TranslateAnimation.ABSOLUTE, 0, TranslateAnimation.ABSOLUTE, ((position[0]
          + (position[2] >> 1)) - centerX) << 1, TranslateAnimation.ABSOLUTE,
          0, TranslateAnimation.ABSOLUTE, (position[1] - centerY) << 1);
      animationSet.addAnimation(translateAnimation);
    } else if (type == ANIMATN_FROM_VISIBLE_TO_INVISIBLE_IN) {
      animationSet.addAnimation(fadeOut);
      animationSet.addAnimation(scaleShrinkOut);
      TranslateAnimation translateAnimation = new TranslateAnimation(
          TranslateAnimation.ABSOLUTE, 0, TranslateAnimation.ABSOLUTE, -position[0]
          + centerX, TranslateAnimation.ABSOLUTE, 0,
          TranslateAnimation.ABSOLUTE, -position[1] + centerY);
      animationSet.addAnimation(translateAnimation);

    } else if (type == ANIMATN_FROM_INVISIBLE_TO_VISIBLE_OUT) {
      animationSet.addAnimation(fadeIn);
      animationSet.addAnimation(scaleGrowIn);
      TranslateAnimation translateAnimation = new TranslateAnimation(
          TranslateAnimation.ABSOLUTE, -position[0] + centerX,
          TranslateAnimation.ABSOLUTE, 0, TranslateAnimation.ABSOLUTE,
          -position[1] + centerY,
          TranslateAnimation.ABSOLUTE, 0);
      animationSet.addAnimation(translateAnimation);
    }
    animationSet.setDuration(duration);
    return animationSet;
  }

  private void sortViews(LinkedList<TextView> list, int size) {
    int[] laterTag;
    int[] earlierTag;
    TextView tv;
    for (int i = 0; i < size; i++) {
      for (int j = i + 1; j < size; j++) {
        laterTag = (int[]) list.get(j).getTag();
        earlierTag = (int[]) list.get(i).getTag();
        if (laterTag[3] < earlierTag[3]) {
          tv = list.get(i);
          list.set(i, list.get(j));
          list.set(j, tv);
        }
      }
    }

  }

  /**
   * The intervals are closed, so spans that only touch count as overlapping: [0, 100] and [100,
   * 150] overlap.
   */
  private boolean overlaps(int l1, int r1, int l2, int r2) {
    return ((l2 >= l1 && l2 <= r1) || (r2 >= l1 && r2 <= r1)
        || (l1 >= l2 && l1 <= r2) || (r1 >= l2 && r1 <= r2));
  }

  /**
   * Removes a random entry from each pool, so each pool must still hold one; layoutKeywords calls
   * this once per slot. The caller fills slots 2 and 3.
   */
  private int[] randomPosition(Random random,
      LinkedList<Integer> xRandomPool, LinkedList<Integer> yRandomPool,
      int w) {
    int[] position = new int[4];

    int xIndex = random.nextInt(xRandomPool.size());
    int x = xRandomPool.remove(xIndex);
    position[0] = x;
    int yIndex = random.nextInt(yRandomPool.size());
    int y = yRandomPool.remove(yIndex);
    position[1] = y;

    return position;
  }

  @Override
  public void onGlobalLayout() {
    int w = getWidth();
    int h = getHeight();
    // Only a size change triggers a layout, and even then nothing happens unless startFlow left
    // needsLayout set.
    if (width != w || height != h) {
      this.width = w;
      this.height = h;
      layoutKeywords();
    }

  }

  public Vector<String> getKeywords() {
    // Returns the live Vector, so additions made through it bypass the max check in addKeyword.
    return keywords;
  }

  public void clearKeywords() {
    this.keywords.clear();

  }

  private OnClickListener itemClickListener;

  /**
   * Only views built by later layouts pick up this listener; views already shown keep the one they
   * were built with.
   */
  public void setOnItemClickListener(View.OnClickListener listener) {
    this.itemClickListener = listener;

  }

}
