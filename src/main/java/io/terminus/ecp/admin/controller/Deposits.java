/*
 * Lets an admin record a deposit change for a seller through one POST endpoint. The endpoint is
 * registered only under the settlement, all or dev Spring profiles. The sign of the submitted
 * amount picks the operation, and its absolute value is the amount passed to DepositWriteService.
 * The id returned by the service is the response body.
 */
package io.terminus.ecp.admin.controller;

import io.terminus.common.exception.JsonResponseException;
import io.terminus.ecp.deposit.enums.OperationType;
import io.terminus.ecp.deposit.service.DepositWriteService;
import io.terminus.ecp.user.model.User;
import io.terminus.pampas.common.BaseUser;
import io.terminus.pampas.common.Response;
import io.terminus.pampas.common.UserUtil;

import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Profile;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@Profile({"settlement", "all", "dev"})
@RequestMapping("/api/deposit")
public class Deposits {
    private final static Logger log = LoggerFactory.getLogger(Deposits.class);

    @Autowired
    private DepositWriteService depositWriteService;

    @RequestMapping(value = "", method = RequestMethod.POST)
    @ResponseBody
    public Long create(@RequestParam Long sellerId, @RequestParam Long deposit,
                       @Nullable @RequestParam String comments) {
        BaseUser baseUser = UserUtil.getCurrentUser();
        // Only a logged-in admin passes; a missing user or any other role gets error 401 with
        // authorize.fail.
        if (null != baseUser && User.TYPE.fromNumber(baseUser.getType()) == User.TYPE.ADMIN) {
            // Zero is rejected because it carries no direction.
            if (null == deposit || deposit == 0) {
                log.error("deposit(={}) amount invalid, may null or zero", deposit);
                throw new JsonResponseException(500, "deposit.amount.invalid");
            }
            // Example: deposit -300 becomes amount 300 with LESS, and deposit 300 becomes 300 with
            // ADD. The admin's id and the optional comments are passed along.
            Response<Long> resp = depositWriteService.createDeposit(sellerId, Math.abs(deposit), deposit >= 0 ? OperationType.ADD : OperationType.LESS, baseUser.getId(), comments);
            if (!resp.isSuccess()) {
                log.error("create deposit(sellerId={}, deposit={}, comments={}) failed, {}", sellerId, deposit, comments, resp.getError());
                throw new JsonResponseException(resp.getError());
            }
            // On success the id returned by createDeposit becomes the response body.
            return resp.getResult();
        } else {
            log.error("user not login or not admin, can not create deposit");
            throw new JsonResponseException(401, "authorize.fail");
        }
    }
}
