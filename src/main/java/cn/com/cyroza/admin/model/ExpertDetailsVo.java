/*
 * Pairs a UserModel with a list of MemberExpertLabel entries through plain getters and setters, so
 * both can be handed on together as one object.
 */
package cn.com.cyroza.admin.model;

import cn.com.cyroza.user.model.MemberExpertLabel;
import cn.com.cyroza.user.model.UserModel;

import java.util.List;

public class ExpertDetailsVo {

	private static final long serialVersionUID = 1L;


	private UserModel userModel;
	private List<MemberExpertLabel> list;
	public UserModel getUserModel() {
		return userModel;
	}
	public void setUserModel(UserModel userModel) {
		this.userModel = userModel;
	}
	public List<MemberExpertLabel> getList() {
		return list;
	}
	public void setList(List<MemberExpertLabel> list) {
		this.list = list;
	}


}
