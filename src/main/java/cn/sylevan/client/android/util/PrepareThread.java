/*
 * Runs VideoDownloader.prepareDownload off the caller's thread. An IOException from it is only
 * printed, so the starter gets no failure signal.
 */
package cn.sylevan.client.android.util;

import java.io.IOException;

/**
 * 在后台线程中准备并开始下载
 */
class PrepareThread extends Thread {
    final VideoDownloader downloader;

    PrepareThread(VideoDownloader downloader) {
        this.downloader = downloader;
    }

    @Override
    public void run() {
        try {
            downloader.prepareDownload();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
