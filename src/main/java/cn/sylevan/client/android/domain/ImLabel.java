package cn.sylevan.client.android.domain;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * 标签: a label group (parent) or one label in it (child).
 */
@JsonSerialize(include=JsonSerialize.Inclusion.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown=true)
public class ImLabel implements Serializable{
	/**
	 * A missing labelId key reads as 0.
	 */
	private int labelId;
	private String name;
	/**
	 * 子标签. CategoryActivity reads its size without a null check.
	 */
	private List<ImLabel> childLabels;

	public int getLabelId() {
		return labelId;
	}
	public void setLabelId(int labelId) {
		this.labelId = labelId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * Returns the held list, not a copy, so changes through it change this label. Children are
	 * ImLabel too, so groups can nest.
	 */
	public List<ImLabel> getChildLabels() {
		return childLabels;
	}
	public void setChildLabels(List<ImLabel> childLabels) {
		this.childLabels = childLabels;
	}

}
