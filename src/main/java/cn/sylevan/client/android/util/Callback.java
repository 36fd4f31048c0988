/*
 * Declares two no-argument, no-result hooks, onStart and onFinish, for implementers to fill in.
 */
package cn.sylevan.client.android.util;

public interface Callback {
	void onStart();
	
	void onFinish();
}
