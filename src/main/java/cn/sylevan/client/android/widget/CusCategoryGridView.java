/*
 * Grid that reorders category items by drag and drop from a handle. A press on an item's
 * drag_grid_item_drag view snapshots the item and floats the bitmap in its own window; move events
 * then carry that image and track the target slot, and release moves the dragged entry within the
 * adapter and removes the image. The adapter must be ShowCategoriesActivity.CategoryAdapter.
 */
package cn.sylevan.client.android.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import cn.imotion.imove_control_android.R;
import cn.sylevan.client.android.ShowCategoriesActivity;
import cn.sylevan.client.android.domain.ImCategory;

public class CusCategoryGridView extends GridView {
	private ImageView dragImageView;    //可拖动的image
	private WindowManager windowManager;    //windows窗口控制类
	private WindowManager.LayoutParams windowParams;    //用于控制拖动item的显示的参数
	
	private int dragPosition;   //正在拖动的position
	private int dropPosition;   //拖动到何处的position
	/**
	 * Touch offset inside the pressed item; with dragOffsetX/Y, the gap between screen and grid
	 * coordinates, it places the floating copy exactly over the item.
	 */
	private int dragPointX;    //相对于item的x坐标
	private int dragPointY;	   //相对于item的y坐标
	private int dragOffsetX;    //相对于控件的x坐标
	private int dragOffsetY;	//相对于控件的y坐标
	
	/**
	 * Drags beyond these y limits make dragTo scroll the grid.
	 */
	private int upperScrollBound;
	private int lowerScrollBound;
	private int scrollOffset;
	
	public CusCategoryGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean res = false;
		
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			int x = (int) ev.getX();
			int y = (int) ev.getY();
			
			// Both start at the pressed item, so a release without movement changes nothing.
			dropPosition= dragPosition = pointToPosition(x, y);
			if (dragPosition == AdapterView.INVALID_POSITION) {
				res = super.onInterceptTouchEvent(ev);
				break;
			}
			
			ViewGroup viewGroup = (ViewGroup) getChildAt(dragPosition - getFirstVisiblePosition());
			
			dragPointX = x - viewGroup.getLeft();
			dragPointY = y - viewGroup.getTop();
			
			// Raw minus local coordinates is the grid's screen offset, needed because the floating
			// window is placed in screen space.
			dragOffsetX = (int)(ev.getRawX() - x);
			dragOffsetY = (int)(ev.getRawY() - y);
			
			View dragedView = viewGroup.findViewById(R.id.drag_grid_item_drag); //找到移动的View
			if (dragedView != null) {
				Rect rect = new Rect();
				rect.left = dragedView.getLeft();
				rect.right = dragedView.getRight();
				rect.top = dragedView.getTop();
				rect.bottom = dragedView.getBottom();
				
				//如果按到推拽的图标
				if (dragPointX > rect.left && dragPointX < rect.right
						&& dragPointY > rect.top && dragPointY < rect.bottom + 20) {
					// The hit box is the handle's bounds stretched 20 px down. With height 800, a
					// press at y 100 and scrollOffset 0, the limits become min(100, 200) = 100 and
					// max(100, 600) = 600.
					upperScrollBound = Math.min(y - scrollOffset, getHeight() / 4);
					lowerScrollBound = Math.max(y + scrollOffset, getHeight() * 3 / 4);
					viewGroup.setDrawingCacheEnabled(true);
					Bitmap bit = Bitmap.createBitmap(viewGroup.getDrawingCache());
					
					startDrag(bit, x, y);
				}
			}
			break;
		default:
			res = super.onInterceptTouchEvent(ev);
		}
		
		return res;
	}
	
	/**
	 * Press at x 150 on an item whose left is 100, raw x 170: window x is 150 - 50 + 20 = 120, the
	 * item's left on screen. The flags keep the overlay from taking focus or touches, so events
	 * still reach the grid.
	 */
	public void startDrag(Bitmap bitmap, int x, int y) {
		windowParams = new WindowManager.LayoutParams();
		windowParams.gravity = Gravity.TOP | Gravity.LEFT;    //以左上角为原点定位
		windowParams.x = x - dragPointX + dragOffsetX;
		windowParams.y = y - dragPointY + dragOffsetY;
		
		windowParams.width = LayoutParams.WRAP_CONTENT;
		windowParams.height = LayoutParams.WRAP_CONTENT;
		
		windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE   //不能抢占焦点
		 					 | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE  //不被捕获触屏事件
					 		 | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON   //保持高亮
					 		 | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
		windowParams.format = PixelFormat.TRANSLUCENT;    //支持透明
		
		windowParams.windowAnimations = 0;
		
		ImageView imageView = new ImageView(getContext());
		imageView.setImageBitmap(bitmap); 
		windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		windowManager.addView(imageView, windowParams);
		dragImageView = imageView;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean res = true;
		// Only an armed drag is handled here, and all its events are consumed.
		if (dragImageView != null && dragPosition != AdapterView.INVALID_POSITION) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_MOVE:
				dragTo((int) ev.getX(), (int) ev.getY());
				break;
			case MotionEvent.ACTION_UP:
				int x = (int) ev.getX();
				int y = (int) ev.getY();
				reorderItems(x, y);
			// ACTION_UP falls through so a drop also removes the floating image.
			case MotionEvent.ACTION_CANCEL:
				// 拖动结束或被取消，移除浮动的image
				windowManager.removeView(dragImageView);
				dragImageView = null;
			default:
				break;
			}
		} else {
			res = super.onTouchEvent(ev);
		}
		return res;
	}
	
	public void dragTo(int x, int y) {
		if (dragImageView != null) {
			windowParams.alpha = 0.8f;
			windowParams.x = x - dragPointX + dragOffsetX;
			windowParams.y = y - dragPointY + dragOffsetY;
			windowManager.updateViewLayout(dragImageView, windowParams);
		}
		
		int tempPosition = pointToPosition(x, y);
		if (tempPosition != AdapterView.INVALID_POSITION) {
			dropPosition = tempPosition;
		}
		
		// Selecting the drop slot scrolls it into view.
		if (y < upperScrollBound || y > lowerScrollBound) {
			setSelection(dropPosition);
		}
	}
	
	public void reorderItems(int x, int y) {
		int tempPosition = pointToPosition(x, y);
		if (tempPosition != AdapterView.INVALID_POSITION) {
			dropPosition = tempPosition;
		}
		// A touch above the first visible child maps to slot 0; below the last child, or right of
		// it on its row, to the last adapter index.
		if (y < getChildAt(0).getTop()) {
			// Drop before the first item
			dropPosition = 0;
		} else if (
				y > getChildAt(getChildCount() - 1).getBottom() 
				|| 
				(y > getChildAt(getChildCount() - 1).getTop() && 
						x > getChildAt(getChildCount() - 1).getRight())) {
		// Drop after the last item
			dropPosition = getAdapter().getCount() - 1;
		}
		
		// Remove then insert moves one item: dragging position 1 onto 4 leaves it at index 4 and
		// shifts former 2..4 to 1..3.
		if (dropPosition != dragPosition && dropPosition > -1 && dropPosition < getAdapter().getCount()) {
		    /* 在ShowCategoriesActivity中能找到这个CategoryAdapter */
			ShowCategoriesActivity.CategoryAdapter categoryAdapter = (ShowCategoriesActivity.CategoryAdapter) getAdapter();
			ImCategory dragedItem = categoryAdapter.getItem(dragPosition);
			categoryAdapter.remove(dragedItem);
			categoryAdapter.insert(dragedItem, dropPosition);
		}
	}
}
