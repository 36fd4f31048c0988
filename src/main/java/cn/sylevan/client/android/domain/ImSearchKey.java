/*
 * Wraps one hot-search keyword string for Jackson binding; unknown JSON keys are ignored, and a
 * null keyword is left out when written.
 */
package cn.sylevan.client.android.domain;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * 热门搜索关键字
 */
@JsonSerialize(include=JsonSerialize.Inclusion.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown=true)
public class ImSearchKey implements Serializable{
	private String searchKey;

	public String getSearchKey() {
		return searchKey;
	}
	public void setSearchKey(String searchKey) {
		this.searchKey = searchKey;
	}

}
