/*
 * Runs UploadMicFragment.loadAudio off the main thread, with the progress bar shown before and
 * hidden after. On completion it switches to the track list with a fresh mode 0 adapter and shows
 * the empty label when no tracks were found.
 */
package cn.sylevan.client.android;

import android.os.AsyncTask;
import android.view.View;

import cn.sylevan.client.android.domain.EnvData;

class LoadAudioTask extends AsyncTask {
    private final UploadMicFragment fragment;

    LoadAudioTask(UploadMicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected Object doInBackground(Object... params) {
        fragment.loadAudio();
        return null;
    }

    @Override
    protected void onPreExecute() {
        fragment.progressBar.setVisibility(View.VISIBLE);
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(Object result) {
        // The shared counter is bumped once per finished load, and every new fragment view starts
        // one.
        EnvData.localTabsLoaded++;
        fragment.progressBar.setVisibility(View.INVISIBLE);
        fragment.micListView.setVisibility(View.VISIBLE);
        fragment.micGrid.setVisibility(View.GONE);
        // MicAdapter is an inner class, so it is built through the fragment instance; mode 0 lists
        // every track in allMics.
        UploadMicFragment.MicAdapter adapter = fragment.new MicAdapter(0);
        fragment.micListView.setAdapter(adapter);
        if (fragment.allMics.size() > 0) {
            fragment.noContentLabel.setVisibility(View.INVISIBLE);
        }else{
            fragment.noContentLabel.setVisibility(View.VISIBLE);
        }
        super.onPostExecute(result);
    }
}
