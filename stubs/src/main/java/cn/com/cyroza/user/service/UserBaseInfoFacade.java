// Stand-in for the member centre's member profile facade (only the members the callers use).
package cn.com.cyroza.user.service;

import cn.com.cyroza.user.model.UserModel;

import com.gomeo2o.common.entity.CommonResultEntity;

public interface UserBaseInfoFacade {
    CommonResultEntity<UserModel> getProfileUserInfoById(long id);

    CommonResultEntity<UserModel> findUserIdByMobile(String mobile);
}
