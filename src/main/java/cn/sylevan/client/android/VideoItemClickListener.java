/*
 * Opens a new ContentActivity for the tapped item by reading it from the adapter at its position
 * and passing its id as the "videosId" extra.
 */
package cn.sylevan.client.android;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.sylevan.client.android.domain.ImChannelVideo;

class VideoItemClickListener implements AdapterView.OnItemClickListener{
	final ContentActivity activity;
	VideoItemClickListener(ContentActivity activity){
		this.activity = activity;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The cast requires every item in the adapter to be an ImChannelVideo.
		ImChannelVideo video = (ImChannelVideo) parent
		.getItemAtPosition(position);
		Intent intent = new Intent(activity, ContentActivity.class);
		intent.putExtra("videosId", video.getId());
		activity.startActivity(intent);
	}
}
