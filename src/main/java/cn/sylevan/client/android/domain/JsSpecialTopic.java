/*
 * Binds one special topic from JSON: id, name, description, cover image, subscription count, the
 * creator's nickname and its videos. Unknown keys are ignored on reading. Null fields are omitted
 * on writing, while the int id and collectCount are always written. The videos list is whatever
 * Jackson built, or null when the key is absent.
 */
package cn.sylevan.client.android.domain;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * 专题: one special topic with its creator, subscription count and videos.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class JsSpecialTopic implements Serializable {
	private int id;
	private String name;
	/**
	 * 专题描述
	 */
	private String depict;
	private String imageUrl;
	/**
	 * 订阅数
	 */
	private int collectCount;
	/**
	 * 创建者昵称
	 */
	private String nickName;
	/**
	 * Elements are ImChannelVideo objects bound the same way; getVideos hands out this list
	 * itself, not a copy.
	 */
	private List<ImChannelVideo> videos;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDepict() {
		return depict;
	}

	public void setDepict(String depict) {
		this.depict = depict;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public int getCollectCount() {
		return collectCount;
	}

	public void setCollectCount(int collectCount) {
		this.collectCount = collectCount;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public List<ImChannelVideo> getVideos() {
		return videos;
	}

	public void setVideos(List<ImChannelVideo> videos) {
		this.videos = videos;
	}

}
