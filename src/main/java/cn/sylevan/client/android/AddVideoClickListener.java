/*
 * Opens the video picker for the topic being edited and passes it the topic's current videos.
 */
package cn.sylevan.client.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import java.io.Serializable;

class AddVideoClickListener implements View.OnClickListener {

	final CreateTopicActivity outer;
	
	AddVideoClickListener(CreateTopicActivity outer) {
		this.outer = outer;
	}
	
	@Override
	public void onClick(View v) {
		final Intent intent = new Intent(outer, AddMyTopicActivity.class);
		final Bundle bundle = new Bundle();
		// The list is cast to Serializable, so the list object the activity holds must be
		// serializable or this line throws.
		bundle.putSerializable("videos", (Serializable) outer.videos);
		intent.putExtra("bundle", bundle);
		// Request code 100 identifies this launch when the picker's result comes back to the
		// activity.
		outer.startActivityForResult(intent, 100);
	}
	
}
