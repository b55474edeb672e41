// Stand-in implementation of the member profile facade over the UserModel records.
package cn.com.cyroza.user.service;

import cn.com.cyroza.user.model.UserModel;

import com.gomeo2o.common.entity.CommonResultEntity;

import io.terminus.stubs.Records;
import io.terminus.stubs.Store;

import java.util.Objects;

import org.springframework.stereotype.Service;

@Service
public class UserBaseInfoFacadeImpl implements UserBaseInfoFacade {
    private final Store<UserModel> users;

    public UserBaseInfoFacadeImpl(Records records) {
        users = records.of(UserModel.class);
    }

    private static CommonResultEntity<UserModel> found(UserModel user) {
        return user == null ? new CommonResultEntity<>(1, "用户不存在", null) : new CommonResultEntity<>(0, "成功", user);
    }

    @Override
    public CommonResultEntity<UserModel> getProfileUserInfoById(long id) {
        return found(users.get(id));
    }

    @Override
    public CommonResultEntity<UserModel> findUserIdByMobile(String mobile) {
        return found(users.findOne(u -> mobile != null && Objects.equals(mobile, u.getMobile())));
    }
}
