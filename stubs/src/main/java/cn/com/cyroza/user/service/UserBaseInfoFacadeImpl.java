// Stand-in implementation of the member centre's member and profile services over the UserModel
// and MemberThirdParty records.
package cn.com.cyroza.user.service;

import static com.gomeo2o.common.entity.CommonResultEntity.ok;
import static com.gomeo2o.common.entity.CommonResultEntity.fail;
import static com.gomeo2o.common.page.PageBean.page;

import cn.com.cyroza.user.model.GomeUserExtra;
import cn.com.cyroza.user.model.MemberThirdParty;
import cn.com.cyroza.user.model.UserModel;
import cn.com.cyroza.user.v2.model.PersonalInfoVo;
import com.gomeo2o.common.entity.CommonResultEntity;
import com.gomeo2o.common.page.PageBean;
import com.gomeo2o.common.page.PageParam;
import io.terminus.ecp.user.model.User;
import io.terminus.stubs.Records;
import io.terminus.stubs.Store;

import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Predicate;

import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;

@Service
public class UserBaseInfoFacadeImpl implements UserBaseInfoFacade, UserEditFacade {
    private final Store<UserModel> users;
    private final Store<MemberThirdParty> thirdParties;

    public UserBaseInfoFacadeImpl(Records records) {
        users = records.of(UserModel.class);
        thirdParties = records.of(MemberThirdParty.class);
    }

    private static boolean contains(String value, String part) {
        return part == null || value != null && value.contains(part);
    }

    /** A copy of the member, so that callers changing it for display leave the record as it is. */
    private CommonResultEntity<UserModel> member(Long memberId) {
        UserModel user = users.get(memberId);
        if (user == null) {
            return fail(1001, "会员不存在");
        }
        UserModel copy = new UserModel();
        BeanUtils.copyProperties(user, copy);
        copy.setPassword(null);
        return ok(copy);
    }

    private CommonResultEntity<Void> change(Long memberId, Consumer<UserModel> change) {
        UserModel user = users.get(memberId);
        if (user == null) {
            return fail(1001, "会员不存在");
        }
        change.accept(user);
        return ok(null);
    }

    private CommonResultEntity<PageBean> members(PageParam pageParam, Predicate<UserModel> filter) {
        return ok(page(users.find(filter).stream().map(u -> member(u.getMemberId()).getBusinessObj())
                .collect(java.util.stream.Collectors.toList()), pageParam));
    }

    @Override
    public CommonResultEntity<UserModel> getUserInfoDetail(Long memberId) {
        return member(memberId);
    }

    @Override
    public CommonResultEntity<UserModel> getProfileUserInfoById(Long memberId) {
        return member(memberId);
    }

    @Override
    public CommonResultEntity<UserModel> queryGomeUserById(Long memberId) {
        return member(memberId);
    }

    @Override
    public CommonResultEntity<UserModel> getUserIdentityVerifyDetailById(Long memberId) {
        return member(memberId);
    }

    @Override
    public CommonResultEntity<Integer> updateIdentityVerifyStatus(UserModel user) {
        UserModel stored = users.get(user.getMemberId());
        if (stored == null) {
            return fail(1001, "会员不存在");
        }
        stored.setIdentityVerifyStatus(user.getIdentityVerifyStatus());
        stored.setIdentityVerifyFailReason(user.getIdentityVerifyFailReason());
        stored.setIdentityVerifyHandlerId(user.getIdentityVerifyHandlerId());
        return ok(1);
    }

    @Override
    public CommonResultEntity<MemberThirdParty> getThirdPartyUserByMemberId(Long memberId) {
        MemberThirdParty party = thirdParties.findOne(t -> Objects.equals(memberId, t.getMemberId()));
        return party == null ? fail(1002, "未绑定第三方账号") : ok(party);
    }

    @Override
    public CommonResultEntity<Void> initialPassword(Long memberId, String password) {
        return change(memberId, u -> u.setPassword(password));
    }

    @Override
    public CommonResultEntity<Void> updateUploadImagePath(Long memberId, String imagePath) {
        return change(memberId, u -> u.setImagePath(imagePath));
    }

    @Override
    public CommonResultEntity<Void> updatePersonalInfoVo(Long memberId, PersonalInfoVo info) {
        if (users.findOne(u -> !u.getMemberId().equals(memberId) && Objects.equals(info.getNickname(), u.getNikeName())) != null) {
            return fail(1003, "昵称已存在");
        }
        return change(memberId, u -> {
            u.setNikeName(info.getNickname());
            u.setUserSign(info.getUserSign());
        });
    }

    @Override
    public CommonResultEntity<PageBean> queryAllUsers(PageParam pageParam, User user) {
        return members(pageParam, u -> (user.getId() == null || user.getId().equals(u.getMemberId()))
                && contains(u.getNikeName(), user.getNickname()) && contains(u.getUserName(), user.getDisplayName())
                && (user.getIsUserSpreader() == null || user.getIsUserSpreader().equals(u.getIsUserSpreader()))
                && (user.getIsSaleSpreader() == null || user.getIsSaleSpreader().equals(u.getIsSaleSpreader())));
    }

    @Override
    public CommonResultEntity<PageBean> queryAllUsersByCondition(PageParam pageParam, GomeUserExtra extra) {
        return members(pageParam, u -> extra.getWhereForm() == null || extra.getWhereForm().equals(u.getWhereForm()));
    }

    @Override
    public CommonResultEntity<PageBean> queryUsersByNickName(PageParam pageParam, String nickName) {
        return members(pageParam, u -> contains(u.getNikeName(), nickName));
    }

    @Override
    public CommonResultEntity<Void> updateUserFreeze(Long memberId, String isFreeze) {
        return change(memberId, u -> u.setIsFreeze(isFreeze));
    }

    private CommonResultEntity<Long> create(UserModel user) {
        user.setMemberId(null);
        user.setCreateTime(new Date());
        if (user.getUserType() == null) {
            user.setUserType(1);
        }
        Long id = (Long) users.create(user);
        user.setUserId(String.valueOf(id));
        return ok(id);
    }

    @Override
    public CommonResultEntity<Long> addProfileUserInfo(UserModel user) {
        if (user.getLogin() == null || !user.getLogin().matches("1\\d{10}")) {
            return fail(1004, "手机号格式不正确");
        }
        if (users.findOne(u -> user.getLogin().equals(u.getLogin())) != null) {
            return fail(1005, "手机号已注册");
        }
        user.setMobile(user.getLogin());
        return create(user);
    }

    @Override
    public CommonResultEntity<Void> addProfileUserBatch(UserModel user, Integer count) {
        if (count == null || count <= 0) {
            return fail(1006, "数量不正确");
        }
        for (int i = 0; i < count; i++) {
            UserModel member = new UserModel();
            BeanUtils.copyProperties(user, member);
            Long id = create(member).getBusinessObj();
            member.setLogin("u" + id);
            member.setNikeName("u" + id);
        }
        return ok(null);
    }

    @Override
    public CommonResultEntity<Void> updateLoveLifeAuth(Long memberId, int status) {
        return change(memberId, u -> u.setLoveLifeAuth(status));
    }

    @Override
    public CommonResultEntity<PageBean> queryReferrersByReferrerId(PageParam pageParam, Long referrerId, String type) {
        return members(pageParam, u -> String.valueOf(referrerId).equals(u.getRecommenderUserId())
                && ("1".equals(type) ? Objects.equals(u.getUserType(), 1) : !Objects.equals(u.getUserType(), 1)));
    }

    @Override
    public CommonResultEntity<List<UserModel>> queryUserListByIds(List<Long> ids, Integer userType) {
        return ok(users.find(u -> ids.contains(u.getMemberId()) && (userType == null || userType.equals(u.getUserType()))));
    }

    @Override
    public CommonResultEntity<Long> queryUserInfoByMobile(String mobile) {
        UserModel user = users.findOne(u -> Objects.equals(mobile, u.getMobile()));
        return user == null ? fail(1001, "会员不存在") : ok(user.getMemberId());
    }

    @Override
    public CommonResultEntity<UserModel> findUserIdByMobile(String mobile) {
        CommonResultEntity<Long> id = queryUserInfoByMobile(mobile);
        return id.getBusinessObj() == null ? fail(1001, "会员不存在") : member(id.getBusinessObj());
    }
}
