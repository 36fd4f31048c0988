/*
 * Downloads one video file in two ranged HTTP segments, each on its own thread, resuming from byte
 * counts kept in a side file. start hands this object to a new PrepareThread. prepareDownload
 * learns the total length, sizes the target file, creates the progress file and launches one
 * DownloadSegment per segment. Segments write into their own byte range, save their count and
 * report through the Handler with codes 1 (total length), 2 (progress), 3 (done), 4 (cancelled)
 * and 5 (no Wi-Fi). running must already be true when the segments start, or they do nothing.
 */
package cn.sylevan.client.android.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Message;

import cn.sylevan.client.android.domain.DownLoadVideos;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class VideoDownloader {
    private URL url;
    private File localFile; // 下载的文件
    /**
     * Holds one 8-byte long per segment: the number of bytes that segment has written so far.
     */
    private File tempFile; // 用于断点续传
    /**
     * chunkSize is the byte span of each segment. downloadedLength sums both segments and is
     * changed only under this object's lock.
     */
    private long chunkSize, totalLength, downloadedLength;
    private long startTime; // 下载开始时间
    private boolean running = false;
    private boolean cancelled = false;
    private Handler handler;
    private DownloadListener callback;
    private Context context;

    public static Map<String, VideoDownloader> instances = new HashMap<String, VideoDownloader>();

    public VideoDownloader(DownLoadVideos video, Context context) throws MalformedURLException {
        url = new URL(video.getPath());
        localFile = new File(video.getLocalPath());
        // The progress file sits beside the target, for example "video.mp4.temp".
        tempFile = new File(localFile.getAbsolutePath() + ".temp");
        this.context = context;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public Handler getHandler() {
        return handler;
    }

    public void start() {
        new PrepareThread(this).start();
    }

    /**
     * Asks for the whole file with an open range, so a server that supports ranges answers with
     * Content-Range. The total after the slash there overrides Content-Length. For example, "bytes
     * 0-999/1000" gives 1000.
     */
    public void prepareDownload() throws IOException {
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.addRequestProperty("range", "bytes=0-");
        conn.setConnectTimeout(3 * 1000);
        conn.setDoInput(true);
        // getResponseCode sends the request and waits for the headers before they are read.
        conn.getResponseCode();
        // getHeaderField finds a name in any case; the map of getHeaderFields does so on Android only.
        if (conn.getHeaderField("Content-Length") != null) {
            totalLength = Long.valueOf(conn.getHeaderField("Content-Length"));
        }
        if (conn.getHeaderField("Content-Range") != null) {
            totalLength = Long.valueOf(conn.getHeaderField("Content-Range").split("/")[1]);
        }
        conn.disconnect();
        int threadCount = 2;
        // Ceiling division. With 1001 bytes, chunkSize is 501 and the ranges are 0-500 and
        // 501-1001. The last range may reach past the end of the file, and the server cuts it to
        // the real end.
        chunkSize = (totalLength + threadCount - 1) / threadCount;
        // A zero or unknown length, as when neither header came back, reports onFailure and starts
        // no segment.
        if (totalLength > 0) {
            if (handler != null) {
                Message msgSize = new Message();
                msgSize.getData().putLong("totalLen", totalLength);
                msgSize.what = 1;
                handler.sendMessage(msgSize);
            }
        } else {
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }
        // An existing target file is kept as it is, so a resumed download writes into it. A new
        // file is sized to totalLength up front so each segment can seek to its own offset.
        if (!localFile.exists()) {
            RandomAccessFile localFileStream = new RandomAccessFile(localFile, "rws");
            localFileStream.setLength(totalLength);
            localFileStream.close();
        }
        // A new progress file starts both segments at zero. An existing one keeps their saved
        // counts for resuming.
        if (!tempFile.exists()) {
            RandomAccessFile tempFileStream = new RandomAccessFile(tempFile, "rws");
            for (int i = 0; i < threadCount; i++) {
                tempFileStream.writeLong(0);
            }
            tempFileStream.close();
        }
        // Reset because each segment adds its saved count when it starts, which rebuilds the total
        // from the progress file.
        downloadedLength = 0;
        // 启动多个分段下载线程
        for (int i = 0; i < threadCount; i++) {
            new DownloadSegment(i).start();
        }
        startTime = System.currentTimeMillis();
    }

    private class DownloadSegment extends Thread {
        private int index;
        public DownloadSegment(int index) {
            this.index = index;
        }
        public void run() {
            RandomAccessFile tempFileStream = null, localFileStream = null;
            InputStream remoteFileStream = null;
            try {
                if (running) {
                    tempFileStream = new RandomAccessFile(tempFile, "rws");
                    // Segment index keeps its count at offset index * 8.
                    tempFileStream.seek(index * 8);
                    long segmentDownloaded = tempFileStream.readLong();
                    synchronized (VideoDownloader.this) {
                        downloadedLength += segmentDownloaded;
                    }
                    // For example, with chunkSize 501 and 100 bytes saved, segment 1 resumes at
                    // 601 and ends at 1001.
                    long startPos = index * chunkSize + segmentDownloaded;
                    long endPos = index * chunkSize + chunkSize - 1;
                    System.out.println("线程" + index + ": " + startPos + "-" + endPos);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setConnectTimeout(3 * 1000);
                    conn.setRequestProperty("Range", "bytes=" + startPos + "-" + endPos);
                    remoteFileStream = conn.getInputStream();
                    // 定位到本段的起始位置
                    localFileStream = new RandomAccessFile(localFile, "rws");
                    localFileStream.seek(startPos);
                    // 开始读取
                    byte[] buffer = new byte[102400];
                    int length = 0;
                    while (length != -1) {
                        // Checked before every read. When Wi-Fi is not available, code 5 is sent
                        // and this thread ends, leaving its saved count for a later resume.
                        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                        if (!connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isAvailable()) {
                            Message msg = new Message();
                            msg.what = 5;
                            handler.sendMessage(msg);
                            return;
                        }
                        if (cancelled) {
                            Message msg = new Message();
                            msg.what = 4;
                            handler.sendMessage(msg);
                            return;
                        }
                        // A download that is no longer allowed ends its threads; start starts anew.
                        if (!running) {
                            return;
                        }
                        length = remoteFileStream.read(buffer);
                        // -1 means this range is finished. continue skips the write, and the loop
                        // condition then exits.
                        if (length == -1) {
                            continue;
                        }
                        localFileStream.write(buffer, 0, length);
                        segmentDownloaded += length;
                        // The count is saved after the data is written, so a resume never starts
                        // beyond bytes that are actually in the file.
                        tempFileStream.seek(index * 8);
                        tempFileStream.writeLong(segmentDownloaded);
                        // The lock makes the shared total and the completion check see the writes
                        // of both segments.
                        synchronized (VideoDownloader.this) {
                            downloadedLength += length;
                            if (handler != null) {
                                Message msg = new Message();
                                msg.getData().putLong("totalFinish", downloadedLength);
                                msg.what = 2;
                                handler.sendMessage(msg);
                            }
                            // Deleting the progress file means a later start on the same path
                            // counts both segments from zero again.
                            if (downloadedLength >= totalLength) {
                                tempFile.delete();
                                if (callback != null) {
                                    callback.onComplete();
                                }
                                if (handler != null) {
                                    Message msg = new Message();
                                    msg.what = 3;
                                    handler.sendMessage(msg);
                                }
                                break;
                            }
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                // I/O errors report onFailure. Other exceptions, caught below, are only logged.
                if (callback != null) {
                    callback.onFailure();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // 提前返回和出错时也关闭
                try {
                    if (remoteFileStream != null) remoteFileStream.close();
                    if (localFileStream != null) localFileStream.close();
                    if (tempFileStream != null) tempFileStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void setDownloadListener(DownloadListener callback) {
        this.callback = callback;
    }

    /**
     * Segments check this before each read. Setting it to true sends code 4 and ends them.
     */
    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Must be true when the segments start for them to download anything. Setting it to false
     * stops them at the next read without sending any message.
     */
    public void setRunning(boolean running) {
        this.running = running;
    }

    // 实时返回下载进度
    public long getDownloadedLength() {
        return downloadedLength;
    }

    public long getTotalLength() {
        return totalLength;
    }

    /**
     * 下载结束或无法开始时的回调
     */
    public interface DownloadListener {
        /**
         * Called from the segment thread whose write brought the total to the full length.
         */
        void onComplete();

        /**
         * Called on whichever thread hit the problem. Segment I/O failures arrive on a background
         * thread.
         */
        void onFailure();
    }
}
