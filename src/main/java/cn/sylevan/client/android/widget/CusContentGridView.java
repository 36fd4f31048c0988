/*
 * Grid that measures tall enough for all its rows instead of scrolling, by ignoring the height
 * limit it is given.
 */
package cn.sylevan.client.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class CusContentGridView extends GridView {

	public CusContentGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
    public CusContentGridView(Context context) {
       super(context);
    }

    public CusContentGridView(Context context, AttributeSet attrs, int defStyle){
       super(context, attrs, defStyle);
    }
	
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
       // Shifting off the top two bits keeps the size clear of MeasureSpec's mode bits while
       // staying effectively unbounded.
       int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
       
       super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
