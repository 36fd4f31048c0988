package cn.sylevan.client.android.domain;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * One page of special topics with the page total. Also used for the topics the user created.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class JsSpecialTopics implements Serializable {
	/**
	 * 专题列表. Null when the key is absent.
	 */
	private List<JsSpecialTopic> specialTopics;
	/**
	 * 总页数
	 */
	private int pageTotal;

	/**
	 * Returns the held list, not a copy.
	 */
	public List<JsSpecialTopic> getSpecialTopics() {
		return specialTopics;
	}

	public void setSpecialTopics(List<JsSpecialTopic> specialTopics) {
		this.specialTopics = specialTopics;
	}

	/**
	 * A missing key reads as 0, the same as no pages at all.
	 */
	public int getPageTotal() {
		return pageTotal;
	}

	public void setPageTotal(int pageTotal) {
		this.pageTotal = pageTotal;
	}

}
