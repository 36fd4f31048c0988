/*
 * Runs UploadPicFragment.loadPics off the main thread, showing the progress bar meanwhile. On the
 * main thread afterwards it installs the folder adapter, shows the empty label when no folder
 * qualified and bumps EnvData.localTabsLoaded.
 */
package cn.sylevan.client.android;

import android.os.AsyncTask;
import android.view.View;

import cn.sylevan.client.android.domain.EnvData;

class LoadPicTask extends AsyncTask {
    final UploadPicFragment fragment;

    LoadPicTask(UploadPicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected Object doInBackground(Object... params) {
        fragment.loadPics();
        return null;
    }

    @Override
    protected void onPreExecute() {
        fragment.progressBar.setVisibility(View.VISIBLE);
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(Object result) {
        EnvData.localTabsLoaded++;
        fragment.progressBar.setVisibility(View.INVISIBLE);
        // The adapter is attached only after loading, so its first getCount already sees the
        // filled folder map.
        fragment.gridView.setAdapter(fragment.folderAdapter);
        if (fragment.folderPics.size() > 0) {
            fragment.noContentLabel.setVisibility(View.INVISIBLE);
        }else{
            fragment.noContentLabel.setVisibility(View.VISIBLE);
        }
        super.onPostExecute(result);
    }
}
