/*
 * Admin endpoints under /api/admin/promo that create, update, publish, activate, stop and delete
 * promotion definitions, plus a generator for promotion numbers. Every handler except
 * generatePromoNum reads the current user, hands it with the body or path id to PromoService, and
 * on an unsuccessful Response logs the user, input and error code, then throws
 * JsonResponseException; otherwise it returns the service's Boolean. The three status handlers
 * differ only in the PromoDefinition.Status number they pass to changePromoStatus. The controller
 * keeps no state of its own, so each request stands alone.
 */
package io.terminus.ecp.admin.controller;

import io.terminus.common.exception.JsonResponseException;
import io.terminus.ecp.marketing.model.promo.PromoDefinition;
import io.terminus.ecp.marketing.service.promo.PromoService;
import io.terminus.pampas.common.BaseUser;
import io.terminus.pampas.common.Response;
import io.terminus.pampas.common.UserUtil;

import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

// 对PromoDefinition的操作
@Controller
@RequestMapping("/api/admin/promo")
public class Promos {

    /**
     * Receives failure logs from every service-backed handler; generatePromoNum never logs.
     */
    private static final Logger log = LoggerFactory.getLogger(Promos.class);

    /**
     * Every handler except generatePromoNum delegates to it.
     */
    @Autowired
    private PromoService promoService;

    @RequestMapping(value = "/definition", method = RequestMethod.POST, produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseBody
    public Boolean createPromo(@RequestBody PromoDefinition promoDefinition) {
        // The definition is bound from the JSON request body; the controller checks nothing before
        // passing it on.
        BaseUser user = UserUtil.getCurrentUser();
        Response<Boolean> result = promoService.createPromo(user, promoDefinition);
        if (!result.isSuccess()) {
            log.error("Create promo definition failed, user=({}) promoDefinition=({}), Error code={}",
                    user, promoDefinition, result.getError());
            throw new JsonResponseException(result.getError());
        }
        // The service's Boolean is returned as the JSON body.
        return result.getResult();
    }

    @RequestMapping(value = "/definition", method = RequestMethod.PUT, produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseBody
    public Boolean updatePromo(@RequestBody PromoDefinition promoDefinition) {
        // Same flow as createPromo, but mapped to PUT and sent to updatePromo.
        BaseUser user = UserUtil.getCurrentUser();
        Response<Boolean> result = promoService.updatePromo(user, promoDefinition);
        if (!result.isSuccess()) {
            log.error("Create promo definition failed, user=({}) promoDefinition=({}), Error code={}",
                    user, promoDefinition, result.getError());
            throw new JsonResponseException(result.getError());
        }
        return result.getResult();
    }

    // 改为发布
    @RequestMapping(value = "/{id}/send", method = RequestMethod.PUT)
    @ResponseBody
    public Boolean sendCouponDef(@PathVariable("id") Long promoId) {
        BaseUser user = UserUtil.getCurrentUser();
        // toNumber turns the enum constant into the numeric status the service takes; only this
        // argument differs among the three status handlers.
        Response<Boolean> result = promoService.changePromoStatus(user, promoId, PromoDefinition.Status.RELEASE.toNumber());
        if (!result.isSuccess()) {
            log.error("Make promo status to release failed, user=({}) promoId={}, Error code={}",
                    user, promoId, result.getError());
            throw new JsonResponseException(result.getError());
        }
        return result.getResult();
    }

    // 改为生效
    @RequestMapping(value = "{id}/effective", method = RequestMethod.PUT)
    @ResponseBody
    public Boolean effectiveCouponDef(@PathVariable("id") Long promoId) {
        // The mapping has no leading slash; Spring joins it to the class path, giving
        // /api/admin/promo/{id}/effective.
        BaseUser user = UserUtil.getCurrentUser();
        Response<Boolean> result = promoService.changePromoStatus(user, promoId, PromoDefinition.Status.EFFECTIVE.toNumber());
        if (!result.isSuccess()) {
            log.error("Make promo status to effective failed, user=({}) promoId={}, Error code={}",
                    user, promoId, result.getError());
            throw new JsonResponseException(result.getError());
        }
        return result.getResult();
    }

    // 改为停用
    @RequestMapping(value = "{id}/stop", method = RequestMethod.PUT)
    @ResponseBody
    public Boolean stopCouponDef(@PathVariable("id") Long promoId) {
        BaseUser user = UserUtil.getCurrentUser();
        // Same changePromoStatus call as the two handlers above, with the STOP number.
        Response<Boolean> result = promoService.changePromoStatus(user, promoId, PromoDefinition.Status.STOP.toNumber());
        if (!result.isSuccess()) {
            log.error("Make promo status to stop failed, user=({}) promoId={}, Error code={}",
                    user, promoId, result.getError());
            throw new JsonResponseException(result.getError());
        }
        return result.getResult();
    }

    /**
     * Mapped to DELETE, and the path itself also ends in /delete.
     */
    @RequestMapping(value = "{id}/delete", method = RequestMethod.DELETE)
    @ResponseBody
    public Boolean deleteCouponDef(@PathVariable("id") Long promoId) {
        BaseUser user = UserUtil.getCurrentUser();
        // The service receives the user along with the id.
        Response<Boolean> result = promoService.deletePromo(user, promoId);
        if (!result.isSuccess()) {
            log.error("Delete promo definition failed, user=({}) promoId={}, Error code={}",
                    user, promoId, result.getError());
            throw new JsonResponseException(result.getError());
        }
        return result.getResult();
    }

    /**
     * Independent of the service: each call makes a fresh random value, and nothing records or
     * reserves it.
     */
    @RequestMapping(value = "/promoNum", method = RequestMethod.GET, produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseBody
    public String generatePromoNum() {
        // The 36-character UUID text minus its four hyphens leaves 32 lowercase hexadecimal
        // characters.
        return UUID.randomUUID().toString().replace("-","");
    }
}
