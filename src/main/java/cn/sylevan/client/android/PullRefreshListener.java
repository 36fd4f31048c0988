/*
 * Loads the next page when the user pulls at the end of the video grid. Once pageIndex reaches
 * videoData's page total, it ends the pull, disables pulling and shows a toast. Otherwise it
 * builds a list request for the current category, selected labels and sort, and hands it to
 * CategoryMoreVideosTask.
 */
package cn.sylevan.client.android;

import android.widget.Toast;

import cn.imotion.imove_control_android.R;
import cn.sylevan.client.android.domain.EnvData;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class PullRefreshListener implements PullToRefreshBase.OnRefreshListener {

	final CategoryActivity outer;

	PullRefreshListener(final CategoryActivity outer) {
		this.outer = outer;
	}

	@Override
	public void onRefresh(final PullToRefreshBase refreshView) {
		if (outer.pageIndex >= outer.videoData.getPageTotal()) {
			outer.refreshGrid.onRefreshComplete();
			outer.refreshGrid.setMode(PullToRefreshBase.Mode.DISABLED);
			Toast.makeText(outer.getApplicationContext(), R.string.category_notcontent, Toast.LENGTH_SHORT).show();
		}
		else {
			// pageIndex is not advanced here; CategoryMoreVideosTask does that after a success.
			// With pageIndex 1 and 3 pages in total, successive pulls request page 2, then page 3,
			// then stop.
			String url = new StringBuilder()
					.append("http://video-v3.api-host.example/api/video/list/")
					.append("?categoryId=")
					.append(outer.getCategoryId())
					.append("&labelIds=")
					.append(outer.getSelectedLabelIds())
					.append("&deviceType=")
					.append(EnvData.DEVICE_TYPE)
					.append("&pageIndex=")
					.append(outer.pageIndex + 1)
					.append("&sort=")
					.append(outer.getSortType())
					.toString();
			
			new CategoryMoreVideosTask(this, outer).execute(url);
		}
	}
}
