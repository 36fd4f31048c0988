/*
 * Reloads search results when the search box reports IME_NULL, the Enter key action; other editor
 * actions do nothing here.
 */
package cn.sylevan.client.android;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SearchResultEditorActionListener implements TextView.OnEditorActionListener {
    final SearchResultActivity activity;

    SearchResultEditorActionListener(SearchResultActivity searchResultActivity) {
        activity = searchResultActivity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent key) {
        if (actionId == EditorInfo.IME_NULL) {
            activity.loadVideos();
        }
        // Returning false leaves the event unconsumed, so the TextView still applies its default
        // behaviour.
        return false;
    }

}
