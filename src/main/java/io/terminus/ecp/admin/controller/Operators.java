/*
 * Manages back-office operator accounts and their roles, and serves the resource tree that roles
 * are built from. Operator create and update go straight to OperatorWriteService, and the tree
 * comes from ResCtrls. Each role operation first calls getLoginAdminId, which requires a logged-in
 * user and then resolves the account named admin. As a result, roles are listed, created, updated
 * and deleted under that one account's id rather than the caller's. Service results pass through
 * RespHelper.or500.
 */
package io.terminus.ecp.admin.controller;

import io.terminus.common.exception.JsonResponseException;
import io.terminus.ecp.common.util.RespHelper;
import io.terminus.ecp.user.dto.LoginUser;
import io.terminus.ecp.user.dto.Operator;
import io.terminus.ecp.user.model.ResCtrlRole;
import io.terminus.ecp.user.model.User;
import io.terminus.ecp.user.service.OperatorWriteService;
import io.terminus.ecp.user.service.ResCtrlReadService;
import io.terminus.ecp.user.service.ResCtrlWriteService;
import io.terminus.ecp.user.service.UserReadService;
import io.terminus.ecp.web.common.component.rctl.ResCfg;
import io.terminus.ecp.web.common.component.rctl.ResCtrls;
import io.terminus.pampas.common.Response;
import io.terminus.pampas.common.UserUtil;
import io.terminus.pampas.engine.ThreadVars;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/api/admin/op")
public class Operators {

    private static final Logger log = LoggerFactory.getLogger(Operators.class);

    @Autowired
    private ResCtrls resCtrls;

    @Autowired
    private ResCtrlReadService resCtrlReadService;

    @Autowired
    private ResCtrlWriteService resCtrlWriteService;

    @Autowired
    private OperatorWriteService operatorWriteService;

    @Autowired
    private UserReadService userReadService;


    //////////////////////////////////  for operator crud /////////////////////////////////////

    /**
     * 创建操作员工
     *
     * @param operator 新建员工的信息
     * @return 新建id
     */
    @RequestMapping(value = "", method = RequestMethod.POST)
    @ResponseBody
    public Long createOperator(@RequestBody Operator operator) {
        return RespHelper.or500(operatorWriteService.createOperator(operator));
    }

    /**
     * 修改员工
     *
     * @param id 员工id
     * @param operator 员工数据
     * @return 是否成功
     */
    @RequestMapping(value = "/{id}", method = RequestMethod.PUT)
    @ResponseBody
    public Boolean updateOperator(@PathVariable Long id, @RequestBody Operator operator) {
        // The path id overrides any id in the body, so the record updated is the one named in the
        // URL.
        operator.setId(id);
        return RespHelper.or500(operatorWriteService.updateOperator(operator));
    }

    /**
     * 获取系统资源树
     *
     * @return 资源树
     */
    @RequestMapping(value = "/res-tree", method = RequestMethod.GET)
    @ResponseBody
    public List<ResCfg.Res> getResTree() {
        // Any exception while building the tree is logged and replaced by the
        // "resource.query.fail" code, so callers get that code rather than the underlying cause.
        try {
            return resCtrls.getTree();
        } catch (Exception e) {
            log.error("get res tree failed, cause ", e);
            throw new JsonResponseException("resource.query.fail");
        }
    }

    ////////////////////////////////// for role crud ///////////////////////////////////////////

    /**
     * 获取所有员工角色
     *
     * @return 所有员工角色
     */
    @RequestMapping(value = "/all-role", method = RequestMethod.GET)
    @ResponseBody
    public List<ResCtrlRole> getAllRoles() {
        // Roles are looked up by owner, and the owner is the admin account, so the role set does
        // not depend on which operator is logged in.
        long adminId = getLoginAdminId();
        return RespHelper.or500(resCtrlReadService.getRolesByOwnerId(adminId));
    }

    /**
     * 创建员工角色
     *
     * @param role 员工角色
     * @return 新建的roleId
     */
    @RequestMapping(value = "/role", method = RequestMethod.POST)
    @ResponseBody
    public Long createRole(@RequestBody ResCtrlRole role) {
        long adminId = getLoginAdminId();
        // The scope stored with the new role is the app key bound to the current request thread.
        String scope = ThreadVars.getAppKey();
        return RespHelper.or500(resCtrlWriteService.create(adminId, scope, role));
    }

    /**
     * 更新员工角色
     *
     * @param role 角色对象
     * @return 更新是否成功
     */
    @Deprecated
    @RequestMapping(value = "/role", method = RequestMethod.PUT)
    @ResponseBody
    public boolean updateRole(@RequestBody ResCtrlRole role) {
        long adminId = getLoginAdminId();
        // This older form takes the role id from the body; updateRole2 takes it from the path and
        // otherwise makes the same call.
        return RespHelper.or500(resCtrlWriteService.update(adminId, role.getId(), role));
    }

    /**
     * 更新员工角色
     *
     * @param roleId 角色id
     * @param role 角色对象
     * @return 更新是否成功
     */
    @RequestMapping(value = "/role/{id}", method = RequestMethod.PUT)
    @ResponseBody
    public boolean updateRole2(@PathVariable("id") long roleId, @RequestBody ResCtrlRole role) {
        long adminId = getLoginAdminId();
        return RespHelper.or500(resCtrlWriteService.update(adminId, roleId, role));
    }

    /**
     * 删除员工角色
     *
     * @param roleId 要删除的角色
     * @return 删除是否成功
     */
    @RequestMapping(value = "/role/{id}", method = RequestMethod.DELETE)
    @ResponseBody
    public boolean deleteRole(@PathVariable("id") long roleId) {
        long adminId = getLoginAdminId();
        // The admin owner id is passed along with the role id, so the delete applies to the admin
        // account's roles.
        return RespHelper.or500(resCtrlWriteService.delete(adminId, roleId));
    }

    ////////////////////////////////// util methods ///////////////////////////////////////////

    // 要求已登录，返回的是用户名为 admin 的管理员 id
    private long getLoginAdminId() {
        // The current user is cast to LoginUser; a null user means there is no session and ends in
        // a 401.
        LoginUser loginUser = (LoginUser) UserUtil.getCurrentUser();
        if (loginUser == null) {
            log.error("get in getLoginAdminId failed");
            throw new JsonResponseException(401, "user.not.login");
        }
        // The lookup is by the user name "admin" with the other two criteria null, so it resolves
        // to the same admin id whoever is logged in.
        Response<User> adminUser = userReadService.findByOtherInfo("admin", null, null);
        // A missing Response and an empty result are both reported with the same 401
        // "user.not.login" code as a missing session.
        if (adminUser == null || adminUser.getResult() == null) {
            log.error("get in getLoginAdminId failed");
            throw new JsonResponseException(401, "user.not.login");
        }
        return adminUser.getResult().getId();
    }
}
