/*
 * Holds one play-history entry as a plain bean that Jackson fills through the setters, skipping
 * unknown keys, and writes back with null fields left out. It ties a video and one of its episodes
 * (series title and index) to a source site id, a thumbnail, the point where playback stopped and
 * the time it was watched.
 */
package cn.sylevan.client.android.domain;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * 播放记录: one play history entry. Passed to the player in a Bundle, so it is Serializable.
 */
@JsonSerialize(include=JsonSerialize.Inclusion.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown=true)
public class ImLocalPlay implements Serializable{
	/**
	 * A missing key leaves these int fields at 0 and the strings null. NON_NULL drops only the
	 * null strings when writing, so the 0s are still written.
	 */
	private int videoId;
	private String videoName;
	private String seriesTitle; //剧集标题
	private int indexNum; //集数
	private int webFirmId;
	private String smallImageUrl;
	/**
	 * 停止位置, in seconds.
	 */
	private int stopTime;
	/**
	 * 观看时间, in epoch seconds.
	 */
	private int logTime;
	/**
	 * Bound as "isNext" through isIsNext and setIsNext.
	 */
	private boolean isNext;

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
	public String getSeriesTitle() {
		return seriesTitle;
	}
	public void setSeriesTitle(String seriesTitle) {
		this.seriesTitle = seriesTitle;
	}
	public int getIndexNum() {
		return indexNum;
	}
	public void setIndexNum(int indexNum) {
		this.indexNum = indexNum;
	}
	public int getWebFirmId() {
		return webFirmId;
	}
	public void setWebFirmId(int webFirmId) {
		this.webFirmId = webFirmId;
	}
	public String getSmallImageUrl() {
		return smallImageUrl;
	}
	public void setSmallImageUrl(String smallImageUrl) {
		this.smallImageUrl = smallImageUrl;
	}
	public int getStopTime() {
		return stopTime;
	}
	public void setStopTime(int stopTime) {
		this.stopTime = stopTime;
	}
	public int getLogTime() {
		return logTime;
	}
	public void setLogTime(int logTime) {
		this.logTime = logTime;
	}
	/**
	 * The name isIsNext keeps the bean property as "isNext". A getter named isNext() would bind
	 * the key "next" instead.
	 */
	public boolean isIsNext() {
		return isNext;
	}
	public void setIsNext(boolean isNext) {
		this.isNext = isNext;
	}

}
