/*
 * Image view that spins as a stepped rotation from R.anim.rotate_loading, started as soon as it is
 * inflated from a layout; the context-only constructor starts nothing until startRotation is
 * called.
 */
package cn.sylevan.client.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import cn.imotion.imove_control_android.R;

public class ProgressView extends ImageView {

	public ProgressView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setAnimation(attrs);
	}
	
	public ProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setAnimation(attrs);
	}

	public ProgressView(Context context) {
		super(context);
	}

	private void setAnimation(AttributeSet attrs) {
		startRotation(180, 4000);
	}
	
	/**
	 * StepInterpolator holds each angle for a while, so 180 steps over 4000 ms advance about every
	 * 22 ms; the loaded animation's own duration is replaced.
	 */
	public void startRotation(int step, int duration) {
		Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_loading);
		animation.setDuration(duration);
		animation.setInterpolator(new StepInterpolator(this, step));

		startAnimation(animation);
	}
}
