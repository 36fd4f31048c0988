/*
 * Taps on downloading rows have no action outside selection mode; inside it, they refresh the
 * selection title and redraw the list so the checked state shows.
 */
package cn.sylevan.client.android;

import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

class DownloadingItemClickListener implements AdapterView.OnItemClickListener {
    final ContentDownLoadActivity host;

    DownloadingItemClickListener(ContentDownLoadActivity host) {
        this.host = host;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (host.actionMode != null) {
            host.updateSelectionTitle();
            ((BaseAdapter) ((ListView) parent).getAdapter()).notifyDataSetChanged();
        }
    }
}
