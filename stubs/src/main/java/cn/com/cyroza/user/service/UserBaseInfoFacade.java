// Stand-in for the member centre's member service (remote in the original platform).
package cn.com.cyroza.user.service;

import cn.com.cyroza.user.model.GomeUserExtra;
import cn.com.cyroza.user.model.MemberThirdParty;
import cn.com.cyroza.user.model.UserModel;
import com.gomeo2o.common.entity.CommonResultEntity;
import com.gomeo2o.common.page.PageBean;
import com.gomeo2o.common.page.PageParam;
import io.terminus.ecp.user.model.User;

import java.util.List;

public interface UserBaseInfoFacade {
    CommonResultEntity<UserModel> getUserInfoDetail(Long memberId);

    CommonResultEntity<UserModel> getProfileUserInfoById(Long memberId);

    CommonResultEntity<UserModel> queryGomeUserById(Long memberId);

    CommonResultEntity<UserModel> getUserIdentityVerifyDetailById(Long memberId);

    CommonResultEntity<Integer> updateIdentityVerifyStatus(UserModel user);

    CommonResultEntity<MemberThirdParty> getThirdPartyUserByMemberId(Long memberId);

    CommonResultEntity<Void> initialPassword(Long memberId, String password);

    CommonResultEntity<Void> updateUploadImagePath(Long memberId, String imagePath);

    CommonResultEntity<PageBean> queryAllUsers(PageParam pageParam, User user);

    CommonResultEntity<PageBean> queryAllUsersByCondition(PageParam pageParam, GomeUserExtra extra);

    CommonResultEntity<PageBean> queryUsersByNickName(PageParam pageParam, String nickName);

    CommonResultEntity<Void> updateUserFreeze(Long memberId, String isFreeze);

    CommonResultEntity<Long> addProfileUserInfo(UserModel user);

    CommonResultEntity<Void> addProfileUserBatch(UserModel user, Integer count);

    CommonResultEntity<Void> updateLoveLifeAuth(Long memberId, int status);

    CommonResultEntity<PageBean> queryReferrersByReferrerId(PageParam pageParam, Long referrerId, String type);

    CommonResultEntity<List<UserModel>> queryUserListByIds(List<Long> ids, Integer userType);

    CommonResultEntity<Long> queryUserInfoByMobile(String mobile);

    CommonResultEntity<UserModel> findUserIdByMobile(String mobile);
}
