/*
 * Opens ShowLocalMicActivity for a clicked artist cell, passing the artist name under "sort" and
 * that artist's tracks under "micInfoList", both read from the fragment through the adapter.
 */
package cn.sylevan.client.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import java.io.Serializable;
import java.util.List;

/**
 * Opens the artist group at the clicked index; the artist tab sets it.
 */
class ArtistItemClickListener implements AdapterView.OnItemClickListener {
    private final UploadMicFragment.MicAdapter adapter;

    ArtistItemClickListener(UploadMicFragment.MicAdapter adapter) {
        this.adapter = adapter;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position maps through artistNames, in the first-seen order that mode 1 getView
        // draws.
        List<UploadMicFragment.MicInfo> items = adapter.fragment.artistMap.get(adapter.fragment.artistNames.get(position));
        Intent intent = new Intent(adapter.fragment.context, ShowLocalMicActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("sort", adapter.fragment.artistNames.get(position));
        // The cast holds because loadAudio stores each group as an ArrayList, which is
        // Serializable.
        bundle.putSerializable("micInfoList", (Serializable) items);
        intent.putExtras(bundle);
        adapter.fragment.startActivity(intent);
    }
}
