/*
 * Fills the suggested-videos grid from a server reply. The reply is parsed into a video list, at
 * most six videos are kept, and a new grid adapter is built over them. An empty list or a failed
 * request shows the empty label instead.
 */
package cn.sylevan.client.android;

import android.content.Context;
import android.view.View;

import cn.sylevan.client.android.adapter.VideoGridAdapter;
import cn.sylevan.client.android.domain.ImChannelVideo;
import cn.sylevan.client.android.domain.JsVideos;
import cn.sylevan.client.android.util.JsonRequestTask;

import java.util.List;

import org.json.JSONObject;

@SuppressWarnings("deprecation")
class RandomVideoTask extends JsonRequestTask {

	final FindVideoToTryActivity activity;

	RandomVideoTask(FindVideoToTryActivity activity, Context context, int messageResId) {
		super(context, messageResId);
		this.activity = activity;
	}

	@Override
	protected void onResult(JSONObject response) {
		
		// Cleared first so the copy branch starts from an empty list.
		activity.videos.clear();
		List<ImChannelVideo> loadedVideos = null;
		JsVideos videos = activity.jsonParser.readValue(response.toString(), JsVideos.class);
		loadedVideos = videos.getVideos();
		
		int loadedCount = loadedVideos.size();
		
		if (loadedCount > 0) {
			
			activity.emptyLabel.setVisibility(View.INVISIBLE);
			
			// With more than six, the first six are copied into the existing list; for example,
			// ten loaded gives six shown. With six or fewer, activity.videos is replaced by the
			// loaded list itself; for example, four loaded gives four.
			if (loadedCount > 6) {
				for (int i = 0; i < 6; i++) {
					activity.videos.add(loadedVideos.get(i));
				}
			}
			else {
				activity.videos = loadedVideos;
			}
		}
		else {
			// With no videos the label is shown, and the grid still gets an adapter over the
			// now-empty list.
			activity.emptyLabel.setVisibility(View.VISIBLE);
		}
		
		// A fresh adapter is made on each reply, over whichever list activity.videos now refers
		// to.
		VideoGridAdapter videoGridAdapter = new VideoGridAdapter(activity.videos, activity.getApplicationContext(), 0);
		activity.videoGrid.setAdapter(videoGridAdapter);
	}
	
	@Override
	protected void onFailure(JSONObject response) {
		// The label is shown before the base class handles the failure.
		activity.emptyLabel.setVisibility(View.VISIBLE);
		super.onFailure(response);
	}
}
