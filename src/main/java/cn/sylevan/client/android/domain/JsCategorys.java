/*
 * Wraps a JSON object whose "result" array becomes a list of ImCategory. The list is null if the
 * key is absent.
 */
package cn.sylevan.client.android.domain;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonSerialize(include=JsonSerialize.Inclusion.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown=true)
public class JsCategorys implements Serializable{

	private List<ImCategory> result;

	public List<ImCategory> getResult() {
		return result;
	}

	public void setResult(List<ImCategory> result) {
		this.result = result;
	}
	

	
}
