// Stand-in for the member centre's LDAP operator service (remote in the original platform; no
// LDAP server: the login checks the operator's stored password).
package cn.com.cyroza.user.service;

import cn.com.cyroza.user.model.LdapOperator;
import cn.com.cyroza.user.model.LdapOperatorExtra;
import cn.com.cyroza.user.model.ResultModel;
import io.terminus.common.model.Paging;
import io.terminus.ecp.user.model.LoginType;
import io.terminus.pampas.common.Response;

import java.util.Map;

public interface LdapManageFacade {
    ResultModel<LdapOperator> login(String loginBy, String password, LoginType loginType);

    Response<Long> createLdapOperator(LdapOperatorExtra operator);

    Response<Boolean> updateLdapOperator(LdapOperatorExtra operator);

    Response<Boolean> updateLdapOperatorStatus(LdapOperator operator);

    /** Operators whose login name contains the param "loginName" (all when it is null). */
    Response<Paging<LdapOperatorExtra>> pagingForLdap(Integer pageNo, Integer pageSize, Map<String, Object> params);
}
