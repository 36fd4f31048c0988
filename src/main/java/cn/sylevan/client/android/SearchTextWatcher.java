package cn.sylevan.client.android;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Shows the clear button of the search box while it holds text, as on the search result screen.
 */
class SearchTextWatcher implements TextWatcher {
	/**
	 * clearButton must be set on the activity before the first text change, since afterTextChanged
	 * uses it unchecked.
	 */
	final AddMyTopicActivity activity;

	SearchTextWatcher(AddMyTopicActivity activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable s) {
		// 输入框有文字时显示清空按键，否则隐藏
		if (s.length() > 0) {
			activity.clearButton.setVisibility(View.VISIBLE);
		} else {
			activity.clearButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Only the text after the change matters here.
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
