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

    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The folder's list is kept as currentPics and sent to ShowLocalPicActivity as a
        // Serializable.
        fragment.currentPics = fragment.folderPics.get(fragment.folderPaths.get(i));
        // Takes the folder's last segment, so "/a/b/" gives "b", and passes it as fileName.
        String name = fragment.folderPaths.get(i).substring(0, fragment.folderPaths.get(i).length() - 1);
        String fileName = name.substring(name.lastIndexOf("/") + 1, name.length());
        Intent intent = new Intent(fragment.context, ShowLocalPicActivity.class);
        Bundle b = new Bundle();
        b.putString("fileName", fileName);
        b.putSerializable("imagesList", (Serializable) fragment.currentPics);
        intent.putExtras(b);
        fragment.startActivity(intent);
    }
}
