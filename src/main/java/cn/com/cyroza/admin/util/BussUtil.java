/*
 * Wraps two lookups on UserBaseInfoFacade. Both methods check that the result code is 0 and the
 * business object is non-null before reading it, and on failure they return an empty value instead
 * of null.
 */
package cn.com.cyroza.admin.util;

import cn.com.cyroza.user.model.UserModel;
import cn.com.cyroza.user.service.UserBaseInfoFacade;

import com.gomeo2o.common.entity.CommonResultEntity;
import com.gomeo2o.common.page.PageBean;
import com.gomeo2o.common.page.PageParam;
import com.gomeo2o.common.utils.Img;

import java.util.ArrayList;
import java.util.List;

import jodd.util.StringUtil;

public class BussUtil {

	public static List<Long> getUserIdsByNickName(UserBaseInfoFacade userBaseInfoFacade, String nickName) {
		List<Long> ids = new ArrayList<Long>();
		// A blank nickname skips the remote call and yields an empty list.
		if (!StringUtil.isBlank(nickName)) {
			PageParam p = new PageParam();
			p.setPageNum(1);
			// Asks for the first page with Integer.MAX_VALUE rows, so every matching user comes
			// back in one call.
			p.setNumPerPage(Integer.MAX_VALUE);
			CommonResultEntity<PageBean> r = userBaseInfoFacade.queryUsersByNickName(p, nickName);
			if (r.getCode() == 0 && r.getBusinessObj() != null) {
				if (r.getBusinessObj().getRecordList() != null) {
					List<UserModel> us = r.getBusinessObj().getRecordList();
					for (UserModel u : us) {
						ids.add(u.getMemberId());
					}
				}
			}
		}
		return ids;
	}

	public static UserModel getUserById(UserBaseInfoFacade userBaseInfoFacade, Long id) {
		// Starts from an empty model, so a failed lookup returns an object with no fields set
		// instead of null.
		UserModel u = new UserModel();
		CommonResultEntity<UserModel> ur = userBaseInfoFacade.queryGomeUserById(id);
		if (ur.getCode() == 0 && ur.getBusinessObj() != null) {
			u = ur.getBusinessObj();
			String imgPath = u.getImagePath();
			if(!StringUtil.isBlank(imgPath) && (!imgPath.startsWith("http://"))){
				imgPath = Img.getImgPath(imgPath);
			}
			u.setImagePath(imgPath);
		}
		return u;
	}
}
