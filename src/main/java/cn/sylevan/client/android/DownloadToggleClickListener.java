/*
 * Pause/resume button for one downloading row. On a running downloader, a click stops it, discards
 * its pending progress messages and drops its id from the active list. On a stopped downloader, a
 * click restarts it and then either appends its id to the active list or, when the concurrency
 * limit is reached, puts its id at the head and pauses the former head.
 */
package cn.sylevan.client.android;

import android.view.View;

import cn.imotion.imove_control_android.R;
import cn.sylevan.client.android.domain.DownLoadVideos;
import cn.sylevan.client.android.util.VideoDownloader;

//暂停和开始下载
class DownloadToggleClickListener implements View.OnClickListener {
    private final VideoDownloader progressSource;
    private final ContentDownLoadActivity.LoadingAdapter.LoadingHolder viewHolder;
    private final int videoId;
    private final DownLoadVideos video;

    final ContentDownLoadActivity.LoadingAdapter owner;

    DownloadToggleClickListener(ContentDownLoadActivity.LoadingAdapter owner, VideoDownloader progressSource,
            ContentDownLoadActivity.LoadingAdapter.LoadingHolder viewHolder,
            int videoId, DownLoadVideos video) {
        this.owner = owner;
        this.progressSource = progressSource;
        this.viewHolder = viewHolder;
        this.videoId = videoId;
        this.video = video;
    }

    @Override
    public void onClick(View v) {
        if (progressSource.isRunning()) {
            // 点击后要停止下载
            progressSource.setRunning(false);
            progressSource.setCancelled(true);
            if (null != progressSource.getHandler()) {
                // Pending progress messages are dropped so that a queued update cannot overwrite
                // the paused text after the click.
                progressSource.getHandler().removeMessages(2);
            }
            viewHolder.controlButton.setBackgroundResource(R.drawable.btn_download_start);
            viewHolder.speed.setText("已暂停");
            //移除出等待下载队列
            ContentDownLoadActivity.activeIds.remove(Integer.valueOf(videoId));
        } else {

            // 点击后要开始下载
            progressSource.setCancelled(false);
            progressSource.setRunning(true);
            // start() is called before the capacity check, so it runs in both branches below.
            progressSource.start();
            viewHolder.controlButton.setBackgroundResource(R.drawable.btn_download_stop);
            viewHolder.speed.setText("0k/s");
            //判断能否执行
            if ((ContentDownLoadActivity.activeIds.size() + 1) <= owner.activity.maxConcurrentDownloads) {
                //允许下载的数量不小于正在下载的数量+1,将此任务加入下载队列
                ContentDownLoadActivity.activeIds.add(video.getVideoId());
            } else {
                //获取其中最先的任务
                VideoDownloader headDownloader = ContentDownLoadActivity.downloadTasks.get(ContentDownLoadActivity.activeIds.get(0));
                // Example with a limit of 2 and active list [5, 7]: clicking 9 pauses 5, the list
                // becomes [5, 7, 5] and then [9, 7, 5], and the loop removes any later copy of 9.
                headDownloader.setRunning(false);

                ContentDownLoadActivity.activeIds.add(ContentDownLoadActivity.activeIds.get(0));
                ContentDownLoadActivity.activeIds.set(0, videoId);

                //移除掉被执行的任务
                for (int i = 1; i < ContentDownLoadActivity.activeIds.size(); i++) {
                    if (videoId == ContentDownLoadActivity.activeIds.get(i)) {
                        ContentDownLoadActivity.activeIds.remove(i);
                    }
                }

                // Only this branch refreshes the adapter and returns early; the other paths set
                // the row's button and text directly.
                owner.notifyDataSetChanged();
                return;
            }

        }
    }

}
