/*
 * Switches the download screen to this tab. It moves the strip drawable from the old tab to this
 * one, pages the pager, records the new current tab and refreshes the empty-list hints.
 */
package cn.sylevan.client.android;

import android.view.View;
import android.widget.TextView;

class TabSwitchClickListener implements View.OnClickListener {
    final ContentDownLoadActivity host;
    private final TextView tabView;
    private final int tabIndex;

    TabSwitchClickListener(ContentDownLoadActivity host, TextView view, int index) {
        this.host = host;
        this.tabView = view;
        this.tabIndex = index;
    }

    @Override
    public void onClick(View v) {
        // Tabs cannot be changed while selection mode is open.
        if (host.actionMode != null) return;

        // currentTab still holds the previous index here, so it locates the tab whose strip must
        // be removed.
        TextView oldTab = (TextView) host.tabLayout.getChildAt(host.currentTab);
        oldTab.setCompoundDrawables(null, null, null, null);

        tabView.setCompoundDrawables(null, null, null, host.stripDrawable);

        host.currentTab = tabIndex;
        host.pager.setCurrentItem(tabIndex);
        host.updateEmptyHints();
    }
}
