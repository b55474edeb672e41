package cn.com.cyroza.admin.model;

import java.io.Serializable;

/**
 * One row of an uploaded user list: the Excel header names the properties (userId, nickName, mobile).
 */
public class UserInfoDto implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * A column fills a field only when its header equals the property name exactly and a setter
	 * exists, e.g. userId, nickName, mobile.
	 */
	private String userId;
	private String nickName;
	private String mobile;

	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
}
