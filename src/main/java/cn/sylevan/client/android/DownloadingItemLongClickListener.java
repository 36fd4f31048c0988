/*
 * Long-pressing a downloading row starts selection mode with that row checked and the title
 * updated; the press is ignored if selection mode is already open.
 */
package cn.sylevan.client.android;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

class DownloadingItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final ContentDownLoadActivity host;

    DownloadingItemLongClickListener(ContentDownLoadActivity host) {
        this.host = host;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (host.actionMode != null) return false;
        host.enterSelectionMode();
        ((ListView) parent).setItemChecked(position, true);
        host.updateSelectionTitle();
        // Returning true consumes the press, so no item click follows it.
        return true;
    }
}
