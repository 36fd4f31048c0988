/*
 * Toggles a search result in or out of the activity's selectedVideos when its check icon is
 * tapped, and switches the icon to match. A video with a null or empty createTime is refused with
 * a toast instead.
 */
package cn.sylevan.client.android;

import android.view.View;
import android.widget.Toast;

import cn.imotion.imove_control_android.R;
import cn.sylevan.client.android.domain.ImChannelVideo;

class TopicCheckClickListener implements View.OnClickListener {

	final AddMyTopicActivity.VideoAdapter outer;

	private final ImChannelVideo video;
	private final int videoId;
	private final AddMyTopicActivity.VideoViewHolder holder;

	TopicCheckClickListener(final AddMyTopicActivity.VideoAdapter outer,
			final ImChannelVideo video, final int videoId, final AddMyTopicActivity.VideoViewHolder holder) {
		this.outer = outer;
		this.video = video;
		this.videoId = videoId;
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		int index = 0;
		boolean isSelected = false;
		
		// 如果该视频的创建时间为空则说明此视频无资源，toast 提示无法添加
		String videoCreateTime = video.getCreateTime();
		boolean isCreatedVideo = false;
		if (videoCreateTime != null && videoCreateTime.length() != 0) {
			isCreatedVideo = true;
		}
		
		if (isCreatedVideo) {
			
			// 判断栏目是否已经被选中
			for (; index < outer.activity.selectedVideos.size(); index++) {
				// Membership is checked by comparing stored ids with the videoId given at
				// construction. On a match, index is left at that position for the removal below.
				if (outer.activity.selectedVideos.get(index).getId() == videoId) {
					isSelected = true;
					break;
				}
			}

			// 被选中，则删除
			if (isSelected) {
				// The argument is an int, so List.remove deletes by position; this is why index is
				// passed rather than the video.
				outer.activity.selectedVideos.remove(index);
				holder.checkView.setImageResource(R.drawable.addcategory_add);
			}

			// 未被选中，则添加
			else {
				outer.activity.selectedVideos.add(video);
				holder.checkView.setImageResource(R.drawable.addcategory_added);
			}
		}
		else {
			
			// 视频非库内，toast 提示无法添加
			Toast.makeText(outer.activity.getApplicationContext(), R.string.mytopic_add_fail_outlibrary, Toast.LENGTH_LONG).show();
		}
	}
}
