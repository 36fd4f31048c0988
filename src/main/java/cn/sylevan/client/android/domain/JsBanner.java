/*
 * Wraps a JSON object whose "result" array is read into a list of ImChannelVideo. The list is null
 * when the key is missing.
 */
package cn.sylevan.client.android.domain;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * 轮播图频道json解析
 */

@JsonSerialize(include=JsonSerialize.Inclusion.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown=true)
public class JsBanner implements Serializable{

	private List<ImChannelVideo> result;

	public List<ImChannelVideo> getResult() {
		return result;
	}

	public void setResult(List<ImChannelVideo> result) {
		this.result = result;
	}
	
}
