/*
 * Starts or switches playback when a channel in a category list is tapped. It uses the list given
 * by ChannelLoadTask and reaches the activity through that task.
 */
package cn.sylevan.client.live;

import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.AdapterView;

import cn.sylevan.client.live.domain.ImLiveVideo;

import java.util.List;

class VideoItemClickListener implements AdapterView.OnItemClickListener {

    final ChannelLoadTask task;
    private final List<ImLiveVideo> videos;

    VideoItemClickListener(ChannelLoadTask task, List<ImLiveVideo> videos) {
        this.task = task;
        this.videos = videos;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
        long now = System.currentTimeMillis();
        // Ignores taps within 1000 ms of the last accepted one, such as a tap 800 ms later; only
        // accepted taps move lastClickTime.
        if (now - task.activity.lastClickTime > 1000) {
            task.activity.lastClickTime = System.currentTimeMillis();
            task.activity.currentVideo = videos.get(position);
            // The very first play lets the sensor rotate the screen and runs init once, clearing
            // firstPlayPending so init never runs again.
            if (task.activity.videoView.getVisibility() == View.GONE && task.activity.firstPlayPending) {
                //首次播放时初始化播放窗口
                task.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                task.activity.firstPlayPending = false;
                task.activity.videoView.setVisibility(View.VISIBLE);
                task.activity.videoView.init(task.activity.currentVideo, task.activity.getApplicationContext(), task.activity, task.activity.new HideVideoAction(), task.activity.titleHandler);
            } else if (task.activity.videoView.getVisibility() == View.GONE) {
                // When the player was hidden after an earlier play, the orientation follows the
                // player's portrait lock before the player is shown again with the new video.
                if (task.activity.videoView.portraitLocked) {
                    //锁定竖屏
                    task.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    //跟随传感器旋转屏幕
                    task.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                }

                task.activity.videoView.setVisibility(View.VISIBLE);
                task.activity.videoView.setAttribute(task.activity.currentVideo);
            } else {
                // The player is already showing, so this only switches the video.
                task.activity.videoView.setAttribute(task.activity.currentVideo);
            }
            // Every accepted tap ends by starting playback.
            task.activity.videoView.play();
        }
    }
}
