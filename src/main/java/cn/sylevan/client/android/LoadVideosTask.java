/*
 * Loads the device's video list off the main thread and then publishes it to the grid. The
 * progress bar is shown before the query and hidden after; the adapter built by loadVideos is
 * attached only in onPostExecute, and the empty-view hint depends on the shared static list.
 */
package cn.sylevan.client.android;

import android.os.AsyncTask;
import android.view.View;

import cn.sylevan.client.android.domain.EnvData;

class LoadVideosTask extends AsyncTask {
	final UploadVideoFragment fragment;

	LoadVideosTask(UploadVideoFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	protected Object doInBackground(Object... params) {
		fragment.loadVideos();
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
		fragment.gridView.setAdapter(fragment.adapter);
		if (UploadVideoFragment.videos.size() > 0) {
			fragment.emptyView.setVisibility(View.INVISIBLE);
		} else {
			fragment.emptyView.setVisibility(View.VISIBLE);
		}
		super.onPostExecute(result);
	}
}
