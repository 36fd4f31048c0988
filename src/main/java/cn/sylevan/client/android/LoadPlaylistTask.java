package cn.sylevan.client.android;

import android.os.AsyncTask;

import cn.sylevan.client.android.player.VideoPart;
import cn.sylevan.client.android.player.VideoResolver;

import java.util.ArrayList;

/**
 * Resolves the url into parts and selects part index, but partIndex is still set to 0.
 */
class LoadPlaylistTask extends AsyncTask {
	final VideoViewPlayingActivity activity;
	private final String url;
	private final int index;

	LoadPlaylistTask(VideoViewPlayingActivity activity, String url, int index) {
		super();
		this.activity = activity;
		this.url = url;
		this.index = index;
	}

	@Override
	protected Object doInBackground(Object... params) {
		ArrayList<VideoPart> parts = new ArrayList<VideoPart>();
		try {
			parts = VideoResolver.resolve(url);
			// Clears the old list before replacing it. A failure leaves the old state in place,
			// and the next step plays anyway.
			activity.parts.clear();
			activity.parts = parts;
			activity.currentUrl = ((VideoPart) activity.parts.get(index)).getUrl();
			activity.partIndex = 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;

	}

	@Override
	protected void onPostExecute(Object result) {
		activity.playAt(0, 0);
		super.onPostExecute(result);
	}
}
