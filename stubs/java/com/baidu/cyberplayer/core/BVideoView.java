// Stand-in for Baidu's CyberPlayer video view (com.baidu.cyberplayer.core.BVideoView), written for this app.
package com.baidu.cyberplayer.core;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import java.io.File;

/**
 * Decodes nothing: it plays a clock. A path set by setVideoPath is "prepared" on the main thread
 * after start(), then the position (in seconds, like the SDK) runs with SystemClock until the
 * stream length is reached and onCompletion is called. A local file path that does not exist
 * reports onError instead. stopPlayback ends a started stream at once with onCompletion, as the
 * SDK does, so a caller waiting for the end of the old stream goes on.
 */
public class BVideoView extends View {
	/** Length the stand-in gives every stream, in seconds. */
	private static final int STREAM_SECONDS = 300;
	private static String accessKey, secretKey;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private OnPreparedListener preparedListener;
	private OnCompletionListener completionListener;
	private OnErrorListener errorListener;
	private OnInfoListener infoListener;
	private OnPlayingBufferCacheListener bufferListener;
	private String path;
	private int decodeMode = 1;
	private boolean cacheInfoShown;
	/** started: start() was called and the stream has not ended; playing: the clock runs. */
	private boolean started, prepared, playing;
	/** Position in ms when the clock last stopped, and the uptime at which it last started. */
	private long positionMs, clockStart;

	private final Runnable prepareTask = new Runnable() {
		@Override
		public void run() {
			File file = localFile(path);
			if (file != null && !file.exists()) {
				finish(false);
				return;
			}
			synchronized (BVideoView.this) {
				prepared = true;
				playing = true;
				clockStart = SystemClock.uptimeMillis();
			}
			if (preparedListener != null)
				preparedListener.onPrepared();
			if (bufferListener != null)
				bufferListener.onPlayingBufferCache(100);
			scheduleEnd();
		}
	};

	private final Runnable endTask = new Runnable() {
		@Override
		public void run() {
			finish(true);
		}
	};

	public BVideoView(Context context) {
		super(context);
	}

	public static void setAKSK(String ak, String sk) {
		accessKey = ak;
		secretKey = sk;
	}

	public void setOnPreparedListener(OnPreparedListener l) {
		preparedListener = l;
	}

	public void setOnCompletionListener(OnCompletionListener l) {
		completionListener = l;
	}

	public void setOnErrorListener(OnErrorListener l) {
		errorListener = l;
	}

	public void setOnInfoListener(OnInfoListener l) {
		infoListener = l;
	}

	public void setOnPlayingBufferCacheListener(OnPlayingBufferCacheListener l) {
		bufferListener = l;
	}

	/** 0 hardware, 1 software; the stand-in only keeps it. */
	public void setDecodeMode(int mode) {
		decodeMode = mode;
	}

	public void showCacheInfo(boolean show) {
		cacheInfoShown = show;
	}

	/** A new path drops the old stream without a report. */
	public synchronized void setVideoPath(String videoPath) {
		mainHandler.removeCallbacks(prepareTask);
		mainHandler.removeCallbacks(endTask);
		path = videoPath;
		positionMs = 0;
		started = false;
		prepared = false;
		playing = false;
	}

	/** Seconds; before start() it sets where the stream begins. */
	public synchronized void seekTo(int seconds) {
		positionMs = Math.max(0, Math.min(seconds, STREAM_SECONDS)) * 1000L;
		if (playing)
			clockStart = SystemClock.uptimeMillis();
		scheduleEnd();
	}

	public synchronized void start() {
		if (path == null || started)
			return;
		started = true;
		mainHandler.post(prepareTask);
	}

	public synchronized void pause() {
		if (!playing)
			return;
		positionMs = currentMs();
		playing = false;
		mainHandler.removeCallbacks(endTask);
	}

	public synchronized void resume() {
		if (!prepared || playing)
			return;
		playing = true;
		clockStart = SystemClock.uptimeMillis();
		scheduleEnd();
	}

	public synchronized boolean isPlaying() {
		return playing;
	}

	/** Ends a started stream now and reports its completion. */
	public void stopPlayback() {
		synchronized (this) {
			if (!started)
				return;
			positionMs = currentMs();
		}
		finish(true);
	}

	public synchronized int getCurrentPosition() {
		return (int) (currentMs() / 1000);
	}

	/** Seconds; 0 until the stream is prepared. */
	public synchronized int getDuration() {
		return prepared ? STREAM_SECONDS : 0;
	}

	private long currentMs() {
		long ms = positionMs;
		if (playing)
			ms += SystemClock.uptimeMillis() - clockStart;
		return Math.min(ms, STREAM_SECONDS * 1000L);
	}

	private synchronized void scheduleEnd() {
		mainHandler.removeCallbacks(endTask);
		if (playing)
			mainHandler.postDelayed(endTask, STREAM_SECONDS * 1000L - currentMs());
	}

	/** Stops the clock and reports completion (or an error when the stream could not open). */
	private void finish(boolean completed) {
		synchronized (this) {
			if (!started)
				return;
			started = false;
			prepared = false;
			playing = false;
			mainHandler.removeCallbacks(prepareTask);
			mainHandler.removeCallbacks(endTask);
		}
		if (completed) {
			if (completionListener != null)
				completionListener.onCompletion();
		} else if (errorListener != null) {
			errorListener.onError(1, 0);
		}
	}

	/** The file behind a plain path or file:// URI; null for network and content:// sources. */
	private static File localFile(String videoPath) {
		if (videoPath == null)
			return null;
		Uri uri = Uri.parse(videoPath);
		if (uri.getScheme() == null)
			return new File(videoPath);
		return "file".equals(uri.getScheme()) ? new File(uri.getPath()) : null;
	}

	public interface OnPreparedListener {
		void onPrepared();
	}

	public interface OnCompletionListener {
		void onCompletion();
	}

	public interface OnErrorListener {
		boolean onError(int what, int extra);
	}

	public interface OnInfoListener {
		boolean onInfo(int what, int extra);
	}

	public interface OnPlayingBufferCacheListener {
		void onPlayingBufferCache(int percent);
	}
}
