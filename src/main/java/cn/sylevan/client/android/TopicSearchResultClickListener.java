/*
 * Opens ContentActivity for a tapped search result, taking the ImChannelVideo from the list's
 * adapter at the tapped position.
 */
package cn.sylevan.client.android;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.sylevan.client.android.domain.ImChannelVideo;

class TopicSearchResultClickListener implements AdapterView.OnItemClickListener{

	    final AddMyTopicActivity activity ;
		TopicSearchResultClickListener (AddMyTopicActivity activity){		
			this.activity = activity;
		}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		final Intent intent = new Intent(activity.getApplicationContext(),ContentActivity.class);
		ImChannelVideo video = (ImChannelVideo) parent.getAdapter().getItem(position);
		// True only when the video has a non-null, non-empty create time; an empty string gives
		// false.
		intent.putExtra("hasData", video.getCreateTime()!=null && video.getCreateTime().length() != 0);
		intent.putExtra("videosId", video.getId());
		activity.startActivity(intent);
		
	}

}
