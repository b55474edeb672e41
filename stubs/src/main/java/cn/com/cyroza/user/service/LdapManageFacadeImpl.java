// Stand-in implementation of the LDAP operator service over the LdapOperatorExtra records.
package cn.com.cyroza.user.service;

import cn.com.cyroza.user.model.LdapOperator;
import cn.com.cyroza.user.model.LdapOperatorExtra;
import cn.com.cyroza.user.model.ResultModel;
import io.terminus.common.model.Paging;
import io.terminus.ecp.user.model.LoginType;
import io.terminus.pampas.common.Response;
import io.terminus.stubs.Records;
import io.terminus.stubs.Store;

import java.util.Map;
import java.util.Objects;

import org.springframework.stereotype.Service;

@Service
public class LdapManageFacadeImpl implements LdapManageFacade {
    private final Store<LdapOperatorExtra> operators;

    public LdapManageFacadeImpl(Records records) {
        operators = records.of(LdapOperatorExtra.class);
    }

    public LdapOperator findById(Long id) {
        return operators.get(id);
    }

    @Override
    public ResultModel<LdapOperator> login(String loginBy, String password, LoginType loginType) {
        LdapOperatorExtra operator = operators.findOne(o -> Objects.equals(o.getLoginName(), loginBy));
        if (operator == null || !Objects.equals(operator.getPassword(), password)) {
            return new ResultModel<>(false, "user.password.mismatch", null);
        }
        if (!Objects.equals(operator.getStatus(), 1)) {
            return new ResultModel<>(false, "user.status.locked", null);
        }
        return new ResultModel<>(true, null, operator);
    }

    @Override
    public Response<Long> createLdapOperator(LdapOperatorExtra operator) {
        if (operators.findOne(o -> Objects.equals(o.getLoginName(), operator.getLoginName())) != null) {
            return Response.fail("ldap.operator.exists");
        }
        operator.setId(null);
        if (operator.getStatus() == null) {
            operator.setStatus(1);
        }
        return Response.ok((Long) operators.create(operator));
    }

    @Override
    public Response<Boolean> updateLdapOperator(LdapOperatorExtra operator) {
        return operators.update(operator) ? Response.ok(true) : Response.fail("ldap.operator.not.found");
    }

    @Override
    public Response<Boolean> updateLdapOperatorStatus(LdapOperator operator) {
        LdapOperatorExtra found = operators.get(operator.getId());
        if (found == null) {
            return Response.fail("ldap.operator.not.found");
        }
        found.setStatus(operator.getStatus());
        return Response.ok(true);
    }

    @Override
    public Response<Paging<LdapOperatorExtra>> pagingForLdap(Integer pageNo, Integer pageSize, Map<String, Object> params) {
        Object loginName = params.get("loginName");
        return Response.ok(Store.page(operators.find(o -> loginName == null
                || o.getLoginName() != null && o.getLoginName().contains(loginName.toString())), pageNo, pageSize));
    }
}
