/*
 * Handles taps on the downloaded list. In selection mode a tap only refreshes the selection title
 * and the rows; otherwise it opens the player for the tapped video.
 */
package cn.sylevan.client.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import cn.sylevan.client.android.domain.DownLoadVideos;

class DownloadedItemClickListener implements AdapterView.OnItemClickListener {
    final ContentDownLoadActivity host;

    DownloadedItemClickListener(ContentDownLoadActivity host) {
        this.host = host;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // While selection mode is open, a tap never starts playback.
        if (host.actionMode != null) {
            host.updateSelectionTitle();
            ((BaseAdapter) ((ListView) parent).getAdapter()).notifyDataSetChanged();
            return;
        }
        //跳转到播放页面，增加返回时需要刷新页面
        DownLoadVideos video = (DownLoadVideos) parent.getItemAtPosition(position);
        int videoId = video.getVideoId();
        // The record is read again from the store by id, so the player receives the stored local
        // path and data rather than the list's copy.
        video = host.downLoadStore.getDownload(videoId);
        Intent intent = new Intent(host.getApplicationContext(),
                VideoViewPlayingActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("localPlayPath", video.getLocalPath());
        bundle.putString("title", video.getVideoName());
        bundle.putSerializable("downLoadVideos", video);
        intent.putExtra("bundle", bundle);
        // Request code 100 lets the activity recognise this player's result when it returns.
        host.startActivityForResult(intent, 100);
    }
}
