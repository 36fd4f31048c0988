/*
 * Opens ShowLocalPicActivity for a clicked folder cell, storing that folder's images in the
 * fragment's currentPics and passing them with the folder's display name.
 */
package cn.sylevan.client.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import java.io.Serializable;
import java.util.List;

class PicFolderItemClickListener implements AdapterView.OnItemClickListener {
    private final UploadPicFragment fragment;

    PicFolderItemClickListener(UploadPicFragment fragment) {
        this.fragment = fragment;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        fragment.currentPics = fragment.folderPics.get(fragment.folderPaths.get(position));
        // Folder paths end with a slash, which is dropped before the last segment is taken:
        // "/sdcard/DCIM/Camera/" gives "/sdcard/DCIM/Camera" and then "Camera".
        String name = fragment.folderPaths.get(position).substring(0, fragment.folderPaths.get(position).length() - 1);
        String fileName = name.substring(name.lastIndexOf("/") + 1, name.length());
        Intent intent = new Intent(fragment.context, ShowLocalPicActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("fileName", fileName);
        bundle.putSerializable("imagesList", (Serializable) fragment.currentPics);
        intent.putExtras(bundle);
        fragment.startActivity(intent);
    }
}
