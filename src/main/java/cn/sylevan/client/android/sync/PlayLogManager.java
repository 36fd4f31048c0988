/*
 * Keeps the in-memory play-log list and starts the server requests that read, add and delete logs,
 * each keyed by the phone's device id. Fetch and delete change playLogs only when their task gets
 * a reply: FetchPlayLogTask replaces the contents and DeletePlayLogTask removes entries.
 * addPlayLog sends the entry without touching the list, so it shows up locally only after the next
 * loadPlayLogs.
 */
package cn.sylevan.client.android.sync;

import android.content.Context;
import android.net.Uri;
import android.telephony.TelephonyManager;

import cn.sylevan.client.android.domain.ImLocalPlay;
import cn.sylevan.client.android.domain.ImVideoDetail;
import cn.sylevan.client.android.util.JsonMapper;

import java.util.ArrayList;
import java.util.List;

public class PlayLogManager {
	/**
	 * Shared with the task classes, which change it in place; getPlayLogs hands out this same
	 * object.
	 */
	List<ImLocalPlay> playLogs = new ArrayList();
	private AppDatabase database;

	PlayLogManager(AppDatabase database) {
		this.database = database;
	}

	JsonMapper jsonParser = new JsonMapper();

	private void requestPlayLogs(Context context, final Runnable callback) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId = tm.getDeviceId();
		String url = "http://video-api.example/api/log/play/list/?phoneId="
				+ deviceId;
		new FetchPlayLogTask(this, context, callback).execute(url);
	}

	public void loadPlayLogs(Context context, final Runnable callback) {
		requestPlayLogs(context, callback);
	}

	public void addPlayLog(Context context, ImVideoDetail video, int webFirmId,
			int indexNum, int stopTime, int totalTime) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId = tm.getDeviceId();
		// The title is encoded with Uri.encode so that spaces or an ampersand in it cannot break
		// the query string; the numeric values are appended as they are.
		String url = "http://video-api.example/api/log/play/add/?dongleId="
				+ 1 + "&phoneId=" + deviceId + "&videoId=" + video.getId()
				+ "&videoName=" + Uri.encode(video.getTitle()) + "&webFirmId="
				+ webFirmId + "&indexNum=" + indexNum + "&stopTime="
				+ stopTime + "&totalTime=" + totalTime;
		new AddPlayLogTask(this, context).execute(url);
	}

	public void deletePlayLogs(Context context, List<ImLocalPlay> logs,
			Runnable callback) {

		// A null or empty list returns at once with no request and without running the callback;
		// it also keeps the substring below from getting a negative end index.
		if ((logs == null) || (logs.size() == 0)) {
			return;
		}

		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId = tm.getDeviceId();

		StringBuffer sb = new StringBuffer();
		for (ImLocalPlay log : logs) {
			sb.append(log.getVideoId()).append(",");
		}
		String joined = sb.toString();
		// Drops the trailing comma: logs with video ids 12 and 7 build "12,7," and become "12,7".
		String ids = joined.substring(0, joined.length() - 1);
		String url = "http://video-api.example/api/log/play/del/?videoIds="
				+ ids + "&phoneId=" + deviceId;
		new DeletePlayLogTask(this, context, logs, callback).execute(url);
	}

	/**
	 * The same shared list is returned for any account value passed in.
	 */
	public List<ImLocalPlay> getPlayLogs(String account) {
		return this.playLogs;
	}
}
