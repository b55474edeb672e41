// Stand-in implementation of the role services over the ResCtrlRole records.
package io.terminus.ecp.user.service;

import io.terminus.ecp.user.model.ResCtrlRole;
import io.terminus.pampas.common.Response;
import io.terminus.stubs.Records;
import io.terminus.stubs.Store;

import java.util.List;
import java.util.Objects;

import org.springframework.stereotype.Service;

@Service
public class ResCtrlServiceImpl implements ResCtrlReadService, ResCtrlWriteService {
    private final Store<ResCtrlRole> roles;

    public ResCtrlServiceImpl(Records records) {
        roles = records.of(ResCtrlRole.class);
    }

    @Override
    public Response<List<ResCtrlRole>> getRolesByOwnerId(long ownerId) {
        return Response.ok(roles.find(r -> Objects.equals(r.getOwnerId(), ownerId)));
    }

    @Override
    public Response<Long> create(long ownerId, String scope, ResCtrlRole role) {
        role.setId(null);
        role.setOwnerId(ownerId);
        role.setScope(scope);
        return Response.ok((Long) roles.create(role));
    }

    private String checkOwner(long ownerId, Long roleId) {
        ResCtrlRole role = roles.get(roleId);
        return role == null ? "role.not.found" : Objects.equals(role.getOwnerId(), ownerId) ? null : "role.not.owner";
    }

    @Override
    public Response<Boolean> update(long ownerId, Long roleId, ResCtrlRole role) {
        String error = checkOwner(ownerId, roleId);
        if (error != null) {
            return Response.fail(error);
        }
        role.setId(roleId);
        role.setOwnerId(null);
        role.setScope(null);
        return Response.ok(roles.update(role));
    }

    @Override
    public Response<Boolean> delete(long ownerId, long roleId) {
        String error = checkOwner(ownerId, roleId);
        return error != null ? Response.fail(error) : Response.ok(roles.delete(roleId));
    }
}
