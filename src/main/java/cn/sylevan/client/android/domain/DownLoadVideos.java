package cn.sylevan.client.android.domain;

import java.io.Serializable;

/**
 * 下载记录: one row of the download table in AppDatabase. Passed between screens in a Bundle, so
 * it is Serializable.
 */
public class DownLoadVideos implements Serializable{
	/**
	 * The table's own row key; videoId identifies the video, and the two are separate columns.
	 */
	private int id; //id
	private int videoId; //load_videoid
	private String videoName; //load_title
	/**
	 * load_total_progress: the size in bytes, or 100 until the real size is known.
	 */
	private long totalProgress;
	/**
	 * A long like totalProgress, so byte counts past Integer.MAX_VALUE (about 2 GB) still fit.
	 */
	private long progress; //load_progress
	private String picUrl; //load_picurl
	/**
	 * Held as text, as stored in load_score, unlike the double score in ImVideoDetail.
	 */
	private String score; //load_score
	private String actor; //load_actor
	private String path; //load_path, the remote url
	private String localPath; //load_local_path
	/**
	 * load_play_progress: the last play position.
	 */
	private int lastPos;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getVideoId() {
		return videoId;
	}
	public void setVideoId(int videoId) {
		this.videoId = videoId;
	}
	public String getVideoName() {
		return videoName;
	}
	public void setVideoName(String videoName) {
		this.videoName = videoName;
	}
	public long getTotalProgress() {
		return totalProgress;
	}
	public void setTotalProgress(long totalProgress) {
		this.totalProgress = totalProgress;
	}
	public long getProgress() {
		return progress;
	}
	public void setProgress(long progress) {
		this.progress = progress;
	}
	public String getPicUrl() {
		return picUrl;
	}
	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}
	public String getScore() {
		return score;
	}
	public void setScore(String score) {
		this.score = score;
	}
	public String getActor() {
		return actor;
	}
	public void setActor(String actor) {
		this.actor = actor;
	}
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public String getLocalPath() {
		return localPath;
	}
	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}
	public int getLastPos() {
		return lastPos;
	}
	/**
	 * Only stores the value; nothing is written back to the table from here.
	 */
	public void setLastPos(int lastPos) {
		this.lastPos = lastPos;
	}

}
