/*
 * Carries the full description of one video as bound by Jackson: id and category, score, year,
 * genre text, cast, synopsis, two image urls and the list of source sites. Jackson reads it
 * through the setters and ignores unknown keys. It writes null fields out, but the primitive id,
 * categoryId and score are always written, as 0 when never set. The nested ImWebFirm objects are
 * bound the same way.
 */
package cn.sylevan.client.android.domain;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * 视频详情 shown on the content screen. Passed to the player in a Bundle, so it is Serializable.
 */
@JsonSerialize(include=JsonSerialize.Inclusion.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown=true)
public class ImVideoDetail implements Serializable{
	private int id;
	private String title;
	private int categoryId;
	/**
	 * 评分, shown with one decimal place.
	 */
	private double score;
	/**
	 * Year is kept as a String, as are type and actors, so these arrive as display text with no
	 * parsing.
	 */
	private String year;
	private String type; //类型
	private String actors; //演员
	private String depict; //简介
	private String imageUrl;
	private String smallImageUrl;
	/**
	 * 来源网站列表. VideoDetailCallback reads its size without a null check.
	 */
	private List<ImWebFirm> webFirms;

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
	public int getCategoryId() {
		return categoryId;
	}
	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}
	public double getScore() {
		return score;
	}
	public void setScore(double score) {
		this.score = score;
	}
	public String getYear() {
		return year;
	}
	public void setYear(String year) {
		this.year = year;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getActors() {
		return actors;
	}
	public void setActors(String actors) {
		this.actors = actors;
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
	public String getSmallImageUrl() {
		return smallImageUrl;
	}
	public void setSmallImageUrl(String smallImageUrl) {
		this.smallImageUrl = smallImageUrl;
	}
	/**
	 * Returns the stored list itself, so changes made by the caller show in this object.
	 */
	public List<ImWebFirm> getWebFirms() {
		return webFirms;
	}
	public void setWebFirms(List<ImWebFirm> webFirms) {
		this.webFirms = webFirms;
	}

}
