// Stand-in implementation of the user centre's services over the User records.
package io.terminus.ecp.user.service;

import io.terminus.ecp.user.model.User;
import io.terminus.pampas.common.Response;
import io.terminus.stubs.Records;
import io.terminus.stubs.Store;

import org.springframework.stereotype.Service;

@Service
public class UserServiceImpl implements UserReadService {
    private final Store<User> users;

    public UserServiceImpl(Records records) {
        users = records.of(User.class);
    }

    @Override
    public Response<User> findById(Long id) {
        User user = users.get(id);
        return user == null ? Response.fail("user.not.found") : Response.ok(user);
    }
}
