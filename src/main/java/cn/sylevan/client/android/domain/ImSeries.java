/*
 * Binds one episode of a video from JSON: its id, title, play url and episode number. Unknown keys
 * are skipped on reading, and null strings are omitted on writing.
 */
package cn.sylevan.client.android.domain;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * 剧集: one episode of a video, with its play url.
 */
@JsonSerialize(include=JsonSerialize.Inclusion.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown=true)
public class ImSeries implements Serializable{
	private int id;
	private String title;
	private String url;
	/**
	 * 集数, 1-based.
	 */
	private int indexNum;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	/**
	 * Null when the JSON carried no url key.
	 */
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public int getIndexNum() {
		return indexNum;
	}
	public void setIndexNum(int indexNum) {
		this.indexNum = indexNum;
	}

}
