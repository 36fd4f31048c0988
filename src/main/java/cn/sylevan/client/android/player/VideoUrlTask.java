/*
 * Wraps the shared VideoAddress lookup as a Callable, so VideoResolver can run it on a worker
 * thread with a timeout.
 */
package cn.sylevan.client.android.player;

import java.util.concurrent.Callable;

/**
 * 获取原始视频Url
 */
class VideoUrlTask implements Callable<String> {
  private final String videoUrl;

  @Override
  public String call() {
    return this.resolveUrl();
  }

  VideoUrlTask(String videoUrl) {
    this.videoUrl = videoUrl;
  }

  public String resolveUrl() {
    // A fixed browser user agent is passed only for URLs on one host, and null for all others. The
    // definition flag is likewise set only for a second host.
    final String userAgent = videoUrl.contains("tudou.com") ? "Mozilla/5.0 (Windows NT 6.1) AppleWebKit/537.4 (KHTML, like Gecko) Chrome/22.0.1229.95 Safari/537.4"
        : null;
    boolean getDefinition = videoUrl.contains("iqiyi.com");
    return VideoResolver.videoAddress.videodownloadurl(videoUrl, 0, 15000, getDefinition,
        userAgent);
  }
}
