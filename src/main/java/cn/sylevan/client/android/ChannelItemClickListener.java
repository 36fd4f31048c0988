/*
 * Opens ContentActivity for the tapped video. It looks the video up in videoList by the clicked
 * position and passes its id as the videosId extra.
 */
package cn.sylevan.client.android;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;


class ChannelItemClickListener implements AdapterView.OnItemClickListener {

	final CategoryActivity outer;

	ChannelItemClickListener(final CategoryActivity outer) {
		this.outer = outer;
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view,
			final int position, final long id) {
		Intent intent = new Intent(outer, ContentActivity.class);
		intent.putExtra("videosId", outer.videoList.get(position).getId());
		outer.startActivity(intent);
	}
}
