/*
 * Turns progress messages for one download row into on-screen size, speed and percentage, and
 * keeps the stored record in step. Message 1 prepares the row when a download starts. Message 2
 * updates the row once at least two whole seconds have passed since the last refresh. Messages 4
 * and 5 show the paused state. Message 3 completes the download: it moves the video from the
 * downloading list to the downloaded list, drops its id from the shared task map and the active
 * list, and restarts the next active downloader. Each handler is bound to one VideoDownloader, one
 * view holder and one video record.
 */
package cn.sylevan.client.android;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.sylevan.client.android.domain.DownLoadVideos;
import cn.sylevan.client.android.util.VideoDownloader;

//处理handler消息
class DownloadProgressHandler extends Handler {

    /**
     * lastTime and lastBytes record the moment and byte count of the last speed refresh; the shown
     * speed is the bytes since then divided by the whole seconds since then.
     */
    long lastTime;
    long lastBytes;

    private final int videoId;
    private final VideoDownloader progressSource;
    private final ContentDownLoadActivity.LoadingAdapter.LoadingHolder viewHolder;
    private final DownLoadVideos video;

    final ContentDownLoadActivity.LoadingAdapter owner;

    DownloadProgressHandler(ContentDownLoadActivity.LoadingAdapter owner, VideoDownloader progressSource,
            ContentDownLoadActivity.LoadingAdapter.LoadingHolder viewHolder,
            DownLoadVideos video, int videoId) {
        this.owner = owner;
        this.progressSource = progressSource;
        this.viewHolder = viewHolder;
        this.video = video;
        this.videoId = videoId;
        // Starting from the length already downloaded means that after a resume the first speed
        // reading counts only new bytes, not the whole file.
        this.lastBytes = progressSource.getDownloadedLength();
    }

    @Override
    public void handleMessage(Message msg) {
        Bundle data;
        switch (msg.what) {
            // The bar's max and progress are kept in units of 1000 bytes, so large byte counts fit
            // in an int.
            case 1:
                //开始下载
                //得先有文件大小
                viewHolder.progressBar.setMax((int) (progressSource.getTotalLength() / 1000));
                //字段进度
                viewHolder.size.setText(ContentDownLoadActivity.formatSize(progressSource.getDownloadedLength()) + "/" + ContentDownLoadActivity.formatSize(progressSource.getTotalLength()));
                viewHolder.progressText.setText("0%");
                // Starts the speed clock here so the first update measures from the start of this
                // download.
                lastTime = System.currentTimeMillis();
                break;
            case 2:
                //更新进度

                data = msg.getData();
                // The byte count arrives as a long under "totalFinish" and is narrowed to int for
                // the arithmetic below.
                int totalFinish = (int) data.getLong("totalFinish");
                // The row keeps its placeholder total (100) until the real size is stored once.
                if (video.getTotalProgress() != progressSource.getTotalLength()) {
                    //设置视频大小
                    video.setTotalProgress(progressSource.getTotalLength());
                    //写入数据库
                    owner.activity.downLoadStore.updateDownload(video);
                }
                long elapsedMillis = System.currentTimeMillis() - lastTime;
                // Elapsed time is truncated to whole seconds, so the refresh runs only once 2000
                // ms or more have passed: 2500 ms gives 2 and refreshes, while 1999 ms gives 1 and
                // skips. This also keeps the speed division from ever dividing by zero.
                int elapsedSeconds = (int) (elapsedMillis / 1000);
                //大于一秒钟刷新一次
                if (elapsedSeconds > 1) {
                    lastTime = System.currentTimeMillis();
                    viewHolder.size.setText(ContentDownLoadActivity.formatSize(totalFinish) + "/" + ContentDownLoadActivity.formatSize(progressSource.getTotalLength()));
                    // Example: 300000 new bytes over 2 seconds is shown as formatSize(150000)
                    // followed by "/s".
                    viewHolder.speed.setText(ContentDownLoadActivity.formatSize((totalFinish - lastBytes) / elapsedSeconds) + "/s");
                    viewHolder.progressBar.setProgress(totalFinish / 1000);
                    // A total under 1000 bytes would make the divisor 0, so the percentage is not
                    // updated in that case.
                    if ((int) (progressSource.getTotalLength() / 1000) != 0) {
                        // Example: 512000 of 1024000 bytes gives 512 * 100 / 1024 = 50%.
                        viewHolder.progressText.setText(totalFinish / 1000 * 100 / (int) (progressSource.getTotalLength() / 1000) + "%");
                    }
                    // Later speed readings are measured from this point.
                    lastBytes = totalFinish;
                }
                break;
            case 4:
                //停止下载
                viewHolder.speed.setText("已暂停");
                // Only the speed text changes on a pause; the bar and size keep their last values.
                break;
            case 3:
                // The final length is stored as both total and progress, so the saved record reads
                // as complete.
                video.setTotalProgress(progressSource.getTotalLength());
                video.setProgress(progressSource.getTotalLength());
                //写入数据库
                owner.activity.downLoadStore.updateDownload(video);
                //写入完成
                //将数据从下载列表中移除，加入到已下载列表中
                owner.activity.downloadingVideos.remove(video);
                // The id is boxed so that List.remove(Object) removes the value from activeIds
                // rather than the element at that index.
                ContentDownLoadActivity.downloadTasks.remove(Integer.valueOf(videoId));
                ContentDownLoadActivity.activeIds.remove(Integer.valueOf(videoId));
                // This check keeps a video from appearing twice in the downloaded list when it
                // completes again.
                boolean isExisting = false;
                for (DownLoadVideos downloaded : owner.activity.downloadedVideos) {
                    if (downloaded.getVideoId() == videoId) {
                        isExisting = true;
                    }
                }
                if (!isExisting) {
                    owner.activity.downloadedVideos.add(video);
                }

                // 若任务列表中有其他正在下载或等待中的，则接着下载
                if (ContentDownLoadActivity.activeIds.size() > 0) {
                    // The first id still in activeIds is looked up in downloadTasks, and that
                    // downloader is restarted with running set and the cancel flag cleared.
                    VideoDownloader nextDownloader = ContentDownLoadActivity.downloadTasks.get(ContentDownLoadActivity.activeIds.get(0));
                    nextDownloader.setRunning(true);
                    nextDownloader.setCancelled(false);
                    nextDownloader.start();
                }

                // Both lists and the empty-list hints are refreshed, because the video has moved
                // from one list to the other.
                owner.activity.loadingAdapter.notifyDataSetChanged();
                owner.activity.loadedAdapter.notifyDataSetChanged();
                owner.activity.updateEmptyHints();
                break;
            case 5:
                // Clearing the whole active list means no queued download is restarted by a later
                // completion.
                ContentDownLoadActivity.activeIds.clear();
                viewHolder.speed.setText("已暂停");
                owner.notifyDataSetChanged();
                break;
        }
    }
}
