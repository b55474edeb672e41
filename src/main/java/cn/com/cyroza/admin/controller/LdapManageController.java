/*
 * Exposes admin REST endpoints for LDAP operator records, and each request is handed to the LDAP
 * manage facade. Create, update and status change pass the facade response through
 * RespHelper.or500 and return its plain value, while search returns the facade's paging response
 * as it is.
 */
package cn.com.cyroza.admin.controller;

import cn.com.cyroza.user.model.LdapOperator;
import cn.com.cyroza.user.model.LdapOperatorExtra;
import cn.com.cyroza.user.service.LdapManageFacade;

import io.terminus.common.model.Paging;
import io.terminus.ecp.common.util.RespHelper;
import io.terminus.pampas.common.Response;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/api/admin/ldap")
public class LdapManageController {
    @Autowired
    private LdapManageFacade ldapManageFacade;

    @RequestMapping(value = "", method = RequestMethod.POST)
    @ResponseBody
    public Long createLdapOperator(@RequestBody LdapOperatorExtra operator) {
        // The login name is lower-cased and every occurrence of the fixed mail-domain suffix is
        // removed before saving, so a full mail-style login is stored as its local part.
        String loginName = operator.getLoginName();
        loginName = loginName.toLowerCase();
        if (loginName.contains("@company.example")) {
            loginName = loginName.replaceAll("@company.example", "");
        }
        operator.setLoginName(loginName);
        return RespHelper.or500(ldapManageFacade.createLdapOperator(operator));
    }

    @RequestMapping(value = "/{id}", method = RequestMethod.PUT)
    @ResponseBody
    public Boolean updateLdapOperator(@PathVariable Long id, @RequestBody LdapOperatorExtra operator) {
        // The path id overrides any id given in the request body.
        operator.setId(id);
        return RespHelper.or500(ldapManageFacade.updateLdapOperator(operator));
    }

    @RequestMapping(value = "/status", method = RequestMethod.POST)
    @ResponseBody
    public Boolean updateStatus(@RequestBody LdapOperator operator) {
        return RespHelper.or500(ldapManageFacade.updateLdapOperatorStatus(operator));
    }

    @RequestMapping(value = "/search", method = RequestMethod.POST)
    @ResponseBody
    public Response<Paging<LdapOperatorExtra>> search(String loginName, Integer pageNo, Integer pageSize) {
        Map<String, Object> map = new HashMap<>();
        // loginName goes into the filter map even when null, and pageNo and pageSize are passed to
        // the facade unchanged.
        map.put("loginName", loginName);
        return ldapManageFacade.pagingForLdap(pageNo, pageSize, map);
    }
}
