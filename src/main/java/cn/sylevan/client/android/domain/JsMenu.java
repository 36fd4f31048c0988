package cn.sylevan.client.android.domain;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * 类目菜单: one menu tab and the categories under it.
 */
@JsonSerialize(include=JsonSerialize.Inclusion.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown=true)
public class JsMenu implements Serializable{

	private String name;
	/**
	 * The categories under "category". EnvData iterates it without a null check.
	 */
	private List<ImCategory> category;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Returns the held list, not a copy; a menu without a "category" key leaves it null.
	 */
	public List<ImCategory> getCategory() {
		return category;
	}

	public void setCategory(List<ImCategory> category) {
		this.category = category;
	}

}
