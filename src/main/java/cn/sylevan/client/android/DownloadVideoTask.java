/*
 * Turns a video page link into a download, resolving it off the UI thread and acting on the result
 * on the UI thread. onPreExecute shows a loading dialog, doInBackground resolves only the first
 * link passed to execute, and onPostExecute dismisses the dialog before deciding what to do. Only
 * the first resolved part is used: a null or empty result, an empty URL or an .m3u8 URL shows the
 * download reminder. Any other URL becomes a DownLoadVideos record that is handed to
 * ContentDownLoadActivity.
 */
package cn.sylevan.client.android;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import cn.imotion.imove_control_android.R;
import cn.sylevan.client.android.domain.DownLoadVideos;
import cn.sylevan.client.android.player.VideoPart;
import cn.sylevan.client.android.player.VideoResolver;
import cn.sylevan.client.android.widget.LoadingDialog;

import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;

class DownloadVideoTask extends AsyncTask<String, Void, ArrayList<VideoPart>> {
	final ContentActivity activity;
	private int resolveCount = 0;
	/**
	 * Assigned in onPreExecute and checked for null before dismissal in showDownloadPage.
	 */
	private LoadingDialog progressDialog;

	DownloadVideoTask(ContentActivity activity) {
		this.activity = activity;
	}

	@Override
	protected ArrayList<VideoPart> doInBackground(String... videoPages) {

		return resolveVideoParts(videoPages);

	}

	@Override
	protected void onPostExecute(ArrayList<VideoPart> parts) {

		showDownloadPage(parts);

	}

	@Override
	protected void onPreExecute() {
		progressDialog = LoadingDialog.showLoading(activity,
				"XX视频正在展开中", true);
		super.onPreExecute();
	}

	/**
	 * Returns null when the resolver throws. A null or empty result is reported to analytics and
	 * returned unchanged, so the caller must handle both null and empty.
	 */
	protected ArrayList<VideoPart> resolveVideoParts(String... pageLinks) {
		ArrayList<VideoPart> result = null;
		try {
			// 获取视频地址
			result = VideoResolver.parseParts(pageLinks[0]);
			if (result == null || result.isEmpty()) {
				//提交错误信息
				MobclickAgent.reportError(this.activity, "Could not resolve this video: " + pageLinks[0]);
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}
		return result;

	}

	protected void showDownloadPage(ArrayList<VideoPart> infos) {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		if (infos != null && !infos.isEmpty()) {
			VideoPart info = infos.get(0);
			if (info.getUrl().length() > 0) {

				// A URL containing .m3u8 is not downloaded, and the user sees the reminder
				// instead.
				if (info.getUrl().contains(".m3u8")) {

					ContentActivity.showRemind(activity, activity.downloadRemindTexts, R.drawable.ic_download_remind);

				} else {
					String videoPath = info.getUrl();

					int videoId = activity.currentSeries.getId();
					String videoName;
					// 如果电影没有多集
					if (activity.columnCount == activity.movieColumnCount
							&& activity.jsSeries.getSeries().size() == 1) {
						videoName = activity.videoDetail.getTitle();
					} else {
						videoName = activity.videoDetail.getTitle()
								+ activity.currentSeries.getTitle();
					}

					DownLoadVideos downloadVideo = new DownLoadVideos();

					downloadVideo.setPicUrl(activity.videoDetail.getImageUrl());
					downloadVideo.setPath(videoPath);
					downloadVideo.setVideoId(videoId);
					downloadVideo.setVideoName(videoName);

					downloadVideo.setActor(activity.videoDetail.getActors());
					// The pattern "0.0" keeps one decimal place, so 7 becomes "7.0" and 8.46
					// becomes "8.5".
					downloadVideo.setScore(new DecimalFormat("0.0")
							.format(activity.videoDetail.getScore()));

					addDownload(activity, downloadVideo);

				}
			} else {

				ContentActivity.showRemind(activity, activity.downloadRemindTexts, R.drawable.ic_download_remind);
			}
		} else {
			ContentActivity.showRemind(activity, activity.downloadRemindTexts, R.drawable.ic_download_remind);
		}

	}

	/**
	 * The record travels as a Serializable inside a nested Bundle under the key "bundle", and the
	 * target is told not to show its menu.
	 */
	private void addDownload(final ContentActivity contentActivity,
			final DownLoadVideos video) {
		Intent intent = new Intent(activity, ContentDownLoadActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("downLoadVideos", video);
		intent.putExtra("bundle", bundle);
		intent.putExtra("showMenu", false);
		activity.startActivity(intent);
	}

}
