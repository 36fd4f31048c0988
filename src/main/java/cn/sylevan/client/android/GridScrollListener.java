/*
 * Tracks whether the upload-video grid is scrolling and, once it stops, fills in thumbnails for
 * the cells now on screen. While touch-scrolling or flinging it sets the fragment's scrolling
 * flag, which keeps the adapter from starting thumbnail tasks; on idle it clears the flag and
 * loads what was skipped.
 */
package cn.sylevan.client.android;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import cn.imotion.imove_control_android.R;

class GridScrollListener implements AbsListView.OnScrollListener {
	final UploadVideoFragment fragment;

	GridScrollListener(UploadVideoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		switch (scrollState) {
		case SCROLL_STATE_IDLE:
			fragment.scrolling = false;
			// Child i of the grid shows adapter position first + i; for example with first = 12
			// and four visible children the loop covers positions 12 to 15.
			int first = fragment.gridView.getFirstVisiblePosition();
			int count = fragment.gridView.getChildCount();
			for (int i = 0; i < count; i++) {
				UploadVideoFragment.VideoItem item = (UploadVideoFragment.VideoItem) fragment.gridView
						.getItemAtPosition(first + i);
				View v = fragment.gridView.getChildAt(i);
				ImageView imageView = (ImageView) v
						.findViewById(R.id.imvVidListPic);
				if ((item == null) || (item.thumbnailKey == null)) {
					continue;
				}
				// A hit needs both a map entry and a bitmap still held by the soft reference,
				// since the referent may have been reclaimed.
				boolean isCache = (fragment.thumbnailCache
						.containsKey(item.thumbnailKey))
						&& (fragment.thumbnailCache.get(
								item.thumbnailKey).get() != null);
				if (isCache) {
					imageView.setImageBitmap(fragment.thumbnailCache
							.get(item.thumbnailKey).get());
				} else {
					fragment.new ThumbnailTask(item.thumbnailKey, imageView)
							.execute(new String[0]);
				}
			}
			break;
		case SCROLL_STATE_TOUCH_SCROLL:
			fragment.scrolling = true;
			break;
		case SCROLL_STATE_FLING:
			fragment.scrolling = true;
			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}
}
