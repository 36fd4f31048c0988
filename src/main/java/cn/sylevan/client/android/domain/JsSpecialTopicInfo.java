package cn.sylevan.client.android.domain;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * 专题详情: the name of one topic and its videos.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class JsSpecialTopicInfo implements Serializable {
	private String name;
	/**
	 * 专题视频列表. Null when the key is absent.
	 */
	private List<ImChannelVideo> videos;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Returns the held list, not a copy; check for null, since an absent key leaves it so.
	 */
	public List<ImChannelVideo> getVideos() {
		return videos;
	}

	public void setVideos(List<ImChannelVideo> videos) {
		this.videos = videos;
	}

}
