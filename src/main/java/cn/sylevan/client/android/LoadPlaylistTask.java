package cn.sylevan.client.android;

import android.os.AsyncTask;

import cn.sylevan.client.android.player.VideoPart;
import cn.sylevan.client.android.player.VideoResolver;

import java.util.ArrayList;

/**
 * Resolves the url into parts and selects part index.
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
			parts = VideoResolver.parseParts(url);
			// A failure (or no parts) leaves the old state in place, and the next step plays
			// anyway.
			activity.playPath = parts.get(index).getUrl();
			activity.videoParts = parts;
			activity.partIndex = index;
			activity.updateHasParts();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;

	}

	@Override
	protected void onPostExecute(Object result) {
		activity.scheduleStep(0, 0);
		super.onPostExecute(result);
	}
}
