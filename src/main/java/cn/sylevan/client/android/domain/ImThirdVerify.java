/*
 * Jackson 1.x bean for a third-party account verification response. Unknown properties are ignored
 * on reading, and null strings are omitted on writing. Int fields that are absent from the JSON
 * stay 0.
 */
package cn.sylevan.client.android.domain;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonSerialize(include=JsonSerialize.Inclusion.NON_NULL)
public class ImThirdVerify implements Serializable{
	
	private int result;
	private String nickname;
	private String accountNum;
	private String md5AccountPwd;
	private String thirdNum;
	private int thirdType;
	private String faceUrl;
	
	public String getFaceUrl() {
		return faceUrl;
	}
	public void setFaceUrl(String faceUrl) {
		this.faceUrl = faceUrl;
	}
	public int getResult() {
		return result;
	}
	public void setResult(int result) {
		this.result = result;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getAccountNum() {
		return accountNum;
	}
	public void setAccountNum(String accountNum) {
		this.accountNum = accountNum;
	}
	public String getMd5AccountPwd() {
		return md5AccountPwd;
	}
	public void setMd5AccountPwd(String md5AccountPwd) {
		this.md5AccountPwd = md5AccountPwd;
	}
	public String getThirdNum() {
		return thirdNum;
	}
	public void setThirdNum(String thirdNum) {
		this.thirdNum = thirdNum;
	}
	public int getThirdType() {
		return thirdType;
	}
	public void setThirdType(int thirdType) {
		this.thirdType = thirdType;
	}

	
}
