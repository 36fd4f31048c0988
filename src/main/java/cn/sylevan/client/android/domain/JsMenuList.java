/*
 * Wraps a JSON object whose "result" array becomes JsMenu items. EnvData parses the stored
 * category menu preference into this class.
 */
package cn.sylevan.client.android.domain;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonSerialize(include=JsonSerialize.Inclusion.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown=true)
public class JsMenuList implements Serializable{

	private List<JsMenu> result; 

	public List<JsMenu> getResult() {
		return result;
	}

	public void setResult(List<JsMenu> result) {
		this.result = result;
	}
	
	
	
}
