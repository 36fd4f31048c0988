/*
 * Starts a search when the editor reports IME_NULL, the action id sent for the Enter key; other
 * action ids are ignored.
 */
package cn.sylevan.client.android;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SearchEditorActionListener implements TextView.OnEditorActionListener {
    final SearchActivity activity;

    SearchEditorActionListener(SearchActivity searchActivity) {
        activity = searchActivity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent key) {
        if (actionId == EditorInfo.IME_NULL) {
            activity.search();
        }
        // Returning false lets the TextView go on with its default handling.
        return false;
    }
}
