// Stand-in for the Tencent (QQ) SDK's IUiListener, written for this app.
package com.tencent.tauth;

/** Told how a sign-in ended. */
public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
