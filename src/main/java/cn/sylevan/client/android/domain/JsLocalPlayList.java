/*
 * Wraps a JSON object whose "result" array becomes a list of ImLocalPlay entries. The list is null
 * if the key is absent.
 */
package cn.sylevan.client.android.domain;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonSerialize(include=JsonSerialize.Inclusion.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown=true)

public class JsLocalPlayList implements Serializable{

	private List<ImLocalPlay> result;

	public List<ImLocalPlay> getResult() {
		return result;
	}

	public void setResult(List<ImLocalPlay> result) {
		this.result = result;
	}
	
	
}
