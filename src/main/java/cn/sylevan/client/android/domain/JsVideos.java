package cn.sylevan.client.android.domain;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * One page of videos with the page total, as returned by the video list and search requests.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class JsVideos implements Serializable {
	/**
	 * 视频列表. Null when the key is absent.
	 */
	private List<ImChannelVideo> videos;
	/**
	 * 总页数
	 */
	private int pageTotal;

	/**
	 * Returns the held list, not a copy; check for null before use.
	 */
	public List<ImChannelVideo> getVideos() {
		return videos;
	}

	public void setVideos(List<ImChannelVideo> videos) {
		this.videos = videos;
	}

	/**
	 * A missing key reads as 0, which also means no pages.
	 */
	public int getPageTotal() {
		return pageTotal;
	}

	public void setPageTotal(int pageTotal) {
		this.pageTotal = pageTotal;
	}

}
