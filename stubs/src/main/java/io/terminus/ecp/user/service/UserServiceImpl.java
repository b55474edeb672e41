// Stand-in implementation of the user centre's user and operator services over the User,
// Operator and CopartnerInfo records.
package io.terminus.ecp.user.service;

import io.terminus.common.model.Paging;
import io.terminus.ecp.user.dto.Operator;
import io.terminus.ecp.user.dto.UserInfo;
import io.terminus.ecp.user.model.CopartnerInfo;
import io.terminus.ecp.user.model.LoginType;
import io.terminus.ecp.user.model.User;
import io.terminus.pampas.common.Response;
import io.terminus.stubs.Records;
import io.terminus.stubs.Store;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;

@Service
public class UserServiceImpl implements UserReadService, UserWriteService, OperatorWriteService {
    private final Store<User> users;
    private final Store<Operator> operators;
    private final Store<CopartnerInfo> copartners;

    public UserServiceImpl(Records records) {
        users = records.of(User.class);
        operators = records.of(Operator.class);
        copartners = records.of(CopartnerInfo.class);
    }

    @Override
    public Response<User> findById(Long id) {
        User user = users.get(id);
        return user == null ? Response.fail("user.not.found") : Response.ok(user);
    }

    @Override
    public Response<User> login(String loginBy, String password, LoginType loginType) {
        User user = users.findOne(u -> Objects.equals(loginBy, loginType == LoginType.EMAIL ? u.getEmail()
                : loginType == LoginType.MOBILE ? u.getMobile() : u.getName()));
        if (user == null) {
            return Response.fail("user.not.found");
        }
        if (!Objects.equals(user.getPassword(), password)) {
            return Response.fail("user.password.mismatch");
        }
        if (user.getStatus() != null && user.getStatus() < 0) {
            return Response.fail("user.status.locked");
        }
        return Response.ok(user);
    }

    @Override
    public Response<List<CopartnerInfo>> findByFuzzyName(String fuzzyName, Integer limit) {
        return Response.ok(copartners.find(c -> c.getName() != null && c.getName().contains(fuzzyName))
                .stream().limit(limit).collect(Collectors.toList()));
    }

    private UserInfo info(User user, Set<UserInfo.Menu> menus) {
        UserInfo info = new UserInfo();
        info.setId(user.getId());
        if (menus.contains(UserInfo.Menu.BASE)) {
            info.setBase(user);
        }
        if (menus.contains(UserInfo.Menu.OPERATOR)) {
            info.setOperator(operators.get(user.getId()));
        }
        return info;
    }

    @Override
    public Response<UserInfo> getUserInfo(Long userId, Set<UserInfo.Menu> menus) {
        User user = users.get(userId);
        return user == null ? Response.fail("user.not.found") : Response.ok(info(user, menus));
    }

    @Override
    public Response<Paging<UserInfo>> pagingUserInfo(Integer pageNo, Integer size, Set<UserInfo.Menu> menus, Map<String, Object> params) {
        List<User> found = users.find(u -> (!params.containsKey("type") || Objects.equals(params.get("type"), u.getType()))
                && (!params.containsKey("status") || Objects.equals(params.get("status"), u.getStatus())));
        Paging<User> page = Store.page(found, pageNo, size);
        return Response.ok(new Paging<>(page.getTotal(),
                page.getData().stream().map(u -> info(u, menus)).collect(Collectors.toList())));
    }

    @Override
    public Response<User> findByOtherInfo(String name, String email, String mobile) {
        User user = users.findOne(u -> (name == null || name.equals(u.getName()))
                && (email == null || email.equals(u.getEmail())) && (mobile == null || mobile.equals(u.getMobile())));
        return user == null ? Response.fail("user.not.found") : Response.ok(user);
    }

    @Override
    public Response<Boolean> setUserStatuses(List<Long> ids, Integer status) {
        if (ids.stream().anyMatch(id -> users.get(id) == null)) {
            return Response.fail("user.not.found");
        }
        ids.forEach(id -> users.get(id).setStatus(status));
        return Response.ok(true);
    }

    @Override
    public Response<Boolean> updateUser(User user) {
        return users.update(user) ? Response.ok(true) : Response.fail("user.not.found");
    }

    @Override
    public Response<Boolean> updateUsersType(List<Long> ids, Integer type) {
        if (User.TYPE.fromNumber(type) == null) {
            return Response.fail("user.type.invalid");
        }
        if (ids.stream().anyMatch(id -> users.get(id) == null)) {
            return Response.fail("user.not.found");
        }
        ids.forEach(id -> users.get(id).setType(type));
        return Response.ok(true);
    }

    @Override
    public Response<Boolean> changeUserType(Long id, User.TYPE type) {
        if (type == null) {
            return Response.fail("user.type.invalid");
        }
        User user = users.get(id);
        if (user == null) {
            return Response.fail("user.not.found");
        }
        user.setType(type.toNumber());
        return Response.ok(true);
    }

    @Override
    public Response<Boolean> changePassword(Long id, String oldPassword, String newPassword) {
        User user = users.get(id);
        if (user == null) {
            return Response.fail("user.not.found");
        }
        if (!Objects.equals(user.getPassword(), oldPassword)) {
            return Response.fail("user.old.password.mismatch");
        }
        user.setPassword(newPassword);
        return Response.ok(true);
    }

    @Override
    public Response<Long> createOperator(Operator operator) {
        if (operator.getName() == null || operator.getName().isEmpty()) {
            return Response.fail("operator.name.empty");
        }
        if (users.findOne(u -> operator.getName().equals(u.getName())) != null) {
            return Response.fail("user.name.exists");
        }
        User user = new User();
        BeanUtils.copyProperties(operator, user, "id");
        user.setType(User.TYPE.OPERATOR.toNumber());
        if (user.getStatus() == null) {
            user.setStatus(1);
        }
        operator.setId((Long) users.create(user));
        operator.setStatus(user.getStatus());
        operators.create(operator);
        return Response.ok(operator.getId());
    }

    @Override
    public Response<Boolean> updateOperator(Operator operator) {
        if (!operators.update(operator)) {
            return Response.fail("operator.not.found");
        }
        User user = new User();
        BeanUtils.copyProperties(operator, user);
        users.update(user);
        return Response.ok(true);
    }
}
