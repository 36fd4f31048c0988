// Stand-in for the SlidingMenu library's SlidingMenu view, written for this app.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Holds the content and up to two menus: the left "behind" view and the right "secondary" view.
 * Only one of the three shows at a time; an open menu pushes the content aside, leaving a strip
 * of it (the offset) in view. Children are kept in the order left, right, content, so
 * findViewById here finds the menus first and the content draws on top.
 */
public class SlidingMenu extends FrameLayout {
	/** Modes for setMode: which menus can open. */
	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	public static final int LEFT_RIGHT = 2;

	// What shows.
	private static final int CONTENT = 0;
	private static final int MENU = 1;
	private static final int SECONDARY = 2;

	/** Told when the left menu opens. */
	public interface OnOpenListener {
		void onOpen();
	}

	/** Told after either menu has opened. */
	public interface OnOpenedListener {
		void onOpened();
	}

	/** Told when the content shows again. */
	public interface OnCloseListener {
		void onClose();
	}

	private View menu;
	private View secondary;
	private View content;
	private int mode = LEFT;
	private int state = CONTENT;
	private int behindOffset;
	private int secondaryOffset;
	private Drawable shadow;
	private Drawable secondaryShadow;
	private int shadowWidth;
	private OnOpenListener openListener;
	private OnOpenedListener openedListener;
	private OnCloseListener closeListener;

	// Touch tracking.
	private final int touchSlop;
	private float downX;
	private float downY;
	private boolean tracking;
	private boolean dragging;
	private final float margin;

	public SlidingMenu(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		margin = 48 * context.getResources().getDisplayMetrics().density;
	}

	public void setMode(int mode) {
		if (mode < LEFT || mode > LEFT_RIGHT) {
			throw new IllegalArgumentException("mode must be LEFT, RIGHT or LEFT_RIGHT");
		}
		this.mode = mode;
	}

	/** Width in px of the content strip left in view while the left menu is open. */
	public void setBehindOffset(int px) {
		behindOffset = px;
		if (menu != null) {
			menu.setLayoutParams(panelParams(px, 0));
		}
		applyState();
	}

	/** Width in px of the content strip left in view while the right menu is open. */
	public void setSecoundBehindOffset(int px) {
		secondaryOffset = px;
		if (secondary != null) {
			secondary.setLayoutParams(panelParams(0, px));
		}
		applyState();
	}

	public void setShadowDrawable(int resId) {
		shadow = getContext().getDrawable(resId);
		invalidate();
	}

	public void setSecondaryShadowDrawable(int resId) {
		secondaryShadow = getContext().getDrawable(resId);
		invalidate();
	}

	public void setShadowWidth(int px) {
		shadowWidth = px;
		invalidate();
	}

	/** Sets the left menu. */
	public void setMenu(View view) {
		removeIfSet(menu);
		menu = view;
		addView(detach(view), 0, panelParams(behindOffset, 0));
		applyState();
	}

	/** Inflates the layout as the right menu. */
	public void setSecondaryMenu(int layoutRes) {
		View view = LayoutInflater.from(getContext()).inflate(layoutRes, this, false);
		removeIfSet(secondary);
		secondary = view;
		addView(view, menu == null ? 0 : 1, panelParams(0, secondaryOffset));
		applyState();
	}

	/** Sets the content; it stays the last child. */
	public void setContent(View view) {
		removeIfSet(content);
		content = view;
		addView(detach(view), getChildCount(), panelParams(0, 0));
		applyState();
	}

	public View getContent() {
		return content;
	}

	public View getMenu() {
		return menu;
	}

	public View getSecondaryMenu() {
		return secondary;
	}

	public void setOnOpenListener(OnOpenListener listener) {
		openListener = listener;
	}

	public void setOnOpenedListener(OnOpenedListener listener) {
		openedListener = listener;
	}

	public void setOnCloseListener(OnCloseListener listener) {
		closeListener = listener;
	}

	/** True while the left menu shows. */
	public boolean isMenuShowing() {
		// Only the left menu counts here; in the library this is also true while the right menu
		// shows.
		return state == MENU;
	}

	/** True while the right menu shows. */
	public boolean isSecondaryMenuShowing() {
		return state == SECONDARY;
	}

	/** Shows the content, closing any menu. */
	public void showContent() {
		show(CONTENT);
	}

	/** Opens the left menu from the content, otherwise goes back to the content. */
	public void toggle() {
		show(state == CONTENT ? MENU : CONTENT);
	}

	public void showSecondaryMenu() {
		show(SECONDARY);
	}

	// Returns whether the state changed.
	private boolean show(int target) {
		if (target == state || target == MENU && mode == RIGHT || target == SECONDARY && mode == LEFT) {
			return false;
		}
		state = target;
		applyState();
		if (target == CONTENT) {
			if (closeListener != null) {
				closeListener.onClose();
			}
			return true;
		}
		if (target == MENU && openListener != null) {
			openListener.onOpen();
		}
		if (openedListener != null) {
			openedListener.onOpened();
		}
		return true;
	}

	private void applyState() {
		if (menu != null) {
			menu.setVisibility(state == MENU ? VISIBLE : GONE);
		}
		if (secondary != null) {
			secondary.setVisibility(state == SECONDARY ? VISIBLE : GONE);
		}
		if (content != null) {
			int w = getWidth();
			// The content jumps into place here; the library slides it over with an animation by
			// default.
			content.setTranslationX(state == MENU ? Math.max(0, w - behindOffset)
					: state == SECONDARY ? -Math.max(0, w - secondaryOffset) : 0);
		}
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		applyState();
	}

	// Draws the open menu's shadow along the content's edge.
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (content == null || shadowWidth <= 0) {
			return;
		}
		int shift = (int) content.getTranslationX();
		if (state == MENU && shadow != null) {
			int x = content.getLeft() + shift;
			shadow.setBounds(x - shadowWidth, 0, x, getHeight());
			shadow.draw(canvas);
		} else if (state == SECONDARY && secondaryShadow != null) {
			int x = content.getRight() + shift;
			secondaryShadow.setBounds(x, 0, x + shadowWidth, getHeight());
			secondaryShadow.draw(canvas);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startTracking(ev);
			// A touch on the content strip beside an open menu is ours.
			return state != CONTENT && onContentStrip(ev.getX());
		case MotionEvent.ACTION_MOVE:
			if (tracking && !dragging) {
				float dx = Math.abs(ev.getX() - downX);
				dragging = dx > touchSlop && dx > Math.abs(ev.getY() - downY);
			}
			return dragging;
		case MotionEvent.ACTION_UP:
			// Taking the up cancels the child's click when the swipe moved a menu.
			return tracking && finishSwipe(ev);
		case MotionEvent.ACTION_CANCEL:
			tracking = false;
			return false;
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startTracking(ev);
			return tracking;
		case MotionEvent.ACTION_UP:
			if (tracking) {
				boolean wasDrag = dragging;
				float x = ev.getX();
				// A tap on the content strip closes the open menu.
				if (!finishSwipe(ev) && !wasDrag && state != CONTENT && onContentStrip(x)) {
					show(CONTENT);
				}
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			tracking = false;
			return true;
		default:
			return true;
		}
	}

	private void startTracking(MotionEvent ev) {
		downX = ev.getX();
		downY = ev.getY();
		// As the library's default margin touch mode: over the content only a touch within 48dp of
		// an edge may move a menu; others are left to the activity.
		tracking = state != CONTENT || downX <= margin || downX >= getWidth() - margin;
		dragging = false;
	}

	// Acts on a horizontal swipe wider than a quarter of the width; returns whether it did.
	private boolean finishSwipe(MotionEvent up) {
		// Nothing moves while the finger is down; in the library the content follows the finger
		// during a drag.
		tracking = false;
		float dx = up.getX() - downX;
		if (getWidth() == 0 || Math.abs(dx) <= getWidth() / 4f
				|| Math.abs(dx) <= Math.abs(up.getY() - downY)) {
			return false;
		}
		if (state == CONTENT) {
			return show(dx > 0 ? MENU : SECONDARY);
		}
		if (state == MENU && dx < 0 || state == SECONDARY && dx > 0) {
			return show(CONTENT);
		}
		return false;
	}

	private boolean onContentStrip(float x) {
		return state == MENU ? x >= getWidth() - behindOffset
				: state == SECONDARY && x <= secondaryOffset;
	}

	private static FrameLayout.LayoutParams panelParams(int rightMargin, int leftMargin) {
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		lp.leftMargin = leftMargin;
		lp.rightMargin = rightMargin;
		return lp;
	}

	private void removeIfSet(View old) {
		if (old != null) {
			removeView(old);
		}
	}

	private static View detach(View view) {
		if (view.getParent() instanceof ViewGroup parent) {
			parent.removeView(view);
		}
		return view;
	}
}
