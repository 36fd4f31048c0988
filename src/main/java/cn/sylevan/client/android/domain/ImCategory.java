/*
 * Jackson 1.x bean for one category as the server sends it. Unknown JSON properties are ignored,
 * and null string fields are left out when serializing, though int and boolean fields are always
 * written. Instances are Serializable, so they can travel in Bundles and Intents.
 */
package cn.sylevan.client.android.domain;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonSerialize(include=JsonSerialize.Inclusion.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown=true)
public class ImCategory implements Serializable{
	private int id;
	private String name;
	/**
	 * Jackson maps getIsContinuous and setIsContinuous to the property "isContinuous", and
	 * setContinuous to "continuous". Both write this one field.
	 */
	private boolean isContinuous;//是否连续剧
	private String phoneImageUrl;
	private String padImageUrl;
	private String padSamllImageUrl;
	private String ashImageUrl; //灰色类目图标
	private int lineVideoNum; //状态线视频数
	private int lineSeriesNum; //状态线系列数
	
	private String phoneSmallImageUrl;
	private int imageType;
	private int subscriptions;
	
	public int getImageType() {
		return imageType;
	}
	public void setImageType(int imageType) {
		this.imageType = imageType;
	}
	public int  getSubscriptions() {
		return subscriptions;
	}
	public void setSubscriptions(int subscriptions) {
		this.subscriptions = subscriptions;
	}
	public String getAshImageUrl() {
		return ashImageUrl;
	}
	public void setAshImageUrl(String ashImageUrl) {
		this.ashImageUrl = ashImageUrl;
	}
	public int getLineSeriesNum() {
		return lineSeriesNum;
	}
	public void setLineSeriesNum(int lineSeriesNum) {
		this.lineSeriesNum = lineSeriesNum;
	}
	public String getPhoneImageUrl() {
		return phoneImageUrl;
	}
	public void setPhoneImageUrl(String phoneImageUrl) {
		this.phoneImageUrl = phoneImageUrl;
	}
	public String getPadImageUrl() {
		return padImageUrl;
	}
	public void setPadImageUrl(String padImageUrl) {
		this.padImageUrl = padImageUrl;
	}
	public String getPadSamllImageUrl() {
		return padSamllImageUrl;
	}
	public void setPadSamllImageUrl(String padSamllImageUrl) {
		this.padSamllImageUrl = padSamllImageUrl;
	}
	public String getPhoneSmallImageUrl() {
		return phoneSmallImageUrl;
	}
	
	
	public void setPhoneSmallImageUrl(String phoneSmallImageUrl) {
		this.phoneSmallImageUrl = phoneSmallImageUrl;
	}
	/**
	 * Writes the same field as setIsContinuous.
	 */
	public void setContinuous(boolean isContinuous) {
		this.isContinuous = isContinuous;
	}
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
	public boolean getIsContinuous() {
		return isContinuous;
	}
	public void setIsContinuous(boolean isContinuous) {
		this.isContinuous = isContinuous;
	}
	
	/**
	 * Returns only the name, or null if none was set.
	 */
	public String toString(){
		
		return name;
	}
	public int getLineVideoNum() {
		return lineVideoNum;
	}
	public void setLineVideoNum(int lineVideoNum) {
		this.lineVideoNum = lineVideoNum;
	}
	
	
}
