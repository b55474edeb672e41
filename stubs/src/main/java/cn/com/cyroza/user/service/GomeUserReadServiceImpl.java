// Stand-in implementation of the user lookup by other information over the User records.
package cn.com.cyroza.user.service;

import io.terminus.ecp.user.model.User;
import io.terminus.pampas.common.Response;
import io.terminus.stubs.Records;
import io.terminus.stubs.Store;

import java.util.Objects;

import org.springframework.stereotype.Service;

@Service
public class GomeUserReadServiceImpl implements GomeUserReadService {
    private final Store<User> users;

    public GomeUserReadServiceImpl(Records records) {
        users = records.of(User.class);
    }

    @Override
    public Response<User> findByOtherInfo(String nickname, String mobile, String email) {
        User user = nickname == null ? null
                : users.findOne(u -> nickname.equals(u.getNickname()) || nickname.equals(u.getName()));
        if (user == null && mobile != null) {
            user = users.findOne(u -> Objects.equals(mobile, u.getMobile()));
        }
        if (user == null && email != null) {
            user = users.findOne(u -> Objects.equals(email, u.getEmail()));
        }
        return Response.ok(user);
    }
}
