/*
 * Quantizes animation progress into equal steps: with 180 steps, input 0.503 gives
 * floor(90.54)/180 = 0.5, so motion advances in jumps.
 */
package cn.sylevan.client.android.widget;

import android.view.animation.Interpolator;

class StepInterpolator implements Interpolator {

	private final int steps;
	final ProgressView progressView;
	
	StepInterpolator(ProgressView progressView, int steps) {
		this.progressView = progressView;
		this.steps = steps;
	}
	
	@Override
	public float getInterpolation(float input) {
		return (float) Math.floor(steps * input) / steps;
	}

}
