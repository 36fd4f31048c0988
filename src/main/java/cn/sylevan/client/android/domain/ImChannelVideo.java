package cn.sylevan.client.android.domain;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * One video entry in a channel, banner, search or topic list. Unknown JSON fields are ignored,
 * and null fields are left out when written.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class ImChannelVideo implements Serializable {
	/**
	 * The int fields are primitives, so an absent JSON key leaves 0, and NON_NULL never drops them
	 * on write.
	 */
	private int id;
	/**
	 * 视频Id, used by banner and recommend items in place of id.
	 */
	private int videoId;
	/**
	 * 频道类型
	 */
	private int type;
	private int categoryId;
	/**
	 * Reference fields such as this one stay null when their key is absent and are then left out
	 * on write.
	 */
	private String title;
	private String imageUrl;
	private String smallImageUrl;
	/**
	 * 发布时间. Null or empty means the video has no resource yet.
	 */
	private String createTime;
	/**
	 * 点击数
	 */
	private int playCount;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * Banner and recommend items fill this instead of id, so code reading one may find the other
	 * is 0.
	 */
	public int getVideoId() {
		return videoId;
	}

	public void setVideoId(int videoId) {
		this.videoId = videoId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getSmallImageUrl() {
		return smallImageUrl;
	}

	public void setSmallImageUrl(String smallImageUrl) {
		this.smallImageUrl = smallImageUrl;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public int getPlayCount() {
		return playCount;
	}

	public void setPlayCount(int playCount) {
		this.playCount = playCount;
	}

}
