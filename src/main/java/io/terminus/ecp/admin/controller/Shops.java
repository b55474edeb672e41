/*
 * Exposes admin REST endpoints under /api/shops for creating and updating shops, reading shop
 * extras, managing shop business categories and changing shop status. Each handler calls the shop
 * or user read/write services and checks the returned Response. On failure it throws
 * JsonResponseException with the service error; otherwise it returns the unwrapped result as the
 * JSON body. Audit approval chains several calls: it marks shops OK, then resolves their owners
 * and changes them to the seller type, so a later failure still fails the request after the status
 * write has already returned success. The batch status change also publishes a ShopStatusDto event
 * through the dispatcher.
 */
package io.terminus.ecp.admin.controller;

import io.terminus.common.exception.JsonResponseException;
import io.terminus.ecp.common.event.CoreEventDispatcher;
import io.terminus.ecp.shop.dto.ShopDto;
import io.terminus.ecp.shop.dto.ShopStatusDto;
import io.terminus.ecp.shop.model.Shop;
import io.terminus.ecp.shop.model.ShopBusiness;
import io.terminus.ecp.shop.model.ShopExtra;
import io.terminus.ecp.shop.model.ShopScore;
import io.terminus.ecp.shop.service.ShopReadService;
import io.terminus.ecp.shop.service.ShopWriteService;
import io.terminus.ecp.user.model.User;
import io.terminus.ecp.user.service.UserReadService;
import io.terminus.ecp.user.service.UserWriteService;
import io.terminus.pampas.common.Response;
import io.terminus.pampas.common.UserUtil;

import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 店铺管理
 */
@Controller
@RequestMapping("/api/shops")
public class Shops {

    private static final Logger log = LoggerFactory.getLogger(Shops.class);

    @Autowired
    private ShopReadService shopReadService;

    @Autowired
    private ShopWriteService shopWriteService;

    @Autowired
    private UserWriteService userWriteService;
    @Autowired
    private UserReadService userReadService;
    @Autowired
    private CoreEventDispatcher dispatcher;

    /**
     * Both values are injected through SpEL expressions that read properties of a bean named app
     * when this controller is created.
     */
    @Value("#{app.appName}")
    private String app;

    @Value("#{app.webName}")
    private String webApp;

    /**
     * create shop
     */
    @RequestMapping(method = RequestMethod.POST, produces = "application/json")
    @ResponseBody
    public Long createShop(@RequestBody ShopDto shopDto ) {
        // The DTO carries the shop, the copartner info id and the extra data; the id and the extra
        // data go to the write service as separate arguments.
        Shop shop = shopDto.getShop();
        // shop 基本资料信息
        Long infoId = shopDto.getCopartner_info_id();
        Long businees_id = shop.getShopBusinessId();
        Long userId = shop.getUserId();

        //获取用户信息
        Response<User> userRes = userReadService.findById(userId);
        // A failed owner lookup stops the request here, before any write, so a shop is never
        // created for a user id the user service rejects.
        if ( !userRes.isSuccess() ) {
            throw new JsonResponseException( userRes.getError() );
        }
        // The owner's nickname is copied onto the shop as its user name, so it is stored with the
        // shop.
        shop.setUserName( userRes.getResult().getNickname() );

        //获取店铺类别名称
        Response<ShopBusiness> businessResponse = shopReadService.findShopBusinessById( businees_id );
        // The business category is looked up by the shopBusinessId on the posted shop, and its
        // name is stored next to that id.
        if( !businessResponse.isSuccess() ) {
            throw new JsonResponseException( businessResponse.getError() );
        }
        shop.setShopBusinessName( businessResponse.getResult().getName() );

        // This is reached only when both lookups succeeded, so the write service gets the shop
        // with both names filled in.
        Response<Long> resp = shopWriteService.createShop( shop, infoId, shopDto.getExtra() );
        if (!resp.isSuccess()) {
            // The whole enriched shop is logged, so the failing input can be seen in the log.
            log.error("create shop({}) fail", shop);
            throw new JsonResponseException(resp.getError());
        }

        return resp.getResult();
    }

    /**
     * 更新店铺信息
     */
    @RequestMapping(value = "", method = RequestMethod.PUT)
    @ResponseBody
    public Boolean updateShopBusiness(@RequestBody ShopDto shopDto) {
        // This lookup only checks that the shop id resolves, and its result is not read; a failure
        // throws before updateShop runs.
        Response<Shop> shopResponse = shopReadService.findById( shopDto.getShop().getId() );
        if( !shopResponse.isSuccess() ) {
            throw new JsonResponseException( shopResponse.getError() );
        }


        // The current user from UserUtil is passed with the whole DTO, so the write service
        // receives both the acting operator and the changes.
        Response<Boolean> resp = shopWriteService.updateShop( UserUtil.getCurrentUser(), shopDto );
        if (!resp.isSuccess()) {
            throw new JsonResponseException(resp.getError());
        }

        return resp.getResult();
    }

    /**
     * 查询店铺额外信息
     */
    @RequestMapping(value = "/extra/{shopId}", method = RequestMethod.GET, produces = "application/json")
    @ResponseBody
    public ShopExtra findShopExtra(@PathVariable Long shopId) {

        Response<ShopExtra> resp = shopReadService.findExtraByShopId( shopId );
        if( !resp.isSuccess() ) {
            // Unlike the other handlers, this one passes an explicit 500 status along with the
            // error.
            throw new JsonResponseException( 500, resp.getError() );
        }

        return resp.getResult();
    }

    /**
     * 创建店铺类别
     */
    @RequestMapping(value = "/businesses", method = RequestMethod.POST)
    @ResponseBody
    public Long createShopBusiness(@RequestBody ShopBusiness business) {
        // The current user is passed so the write service knows who created the category.
        Response<Long> resp = shopWriteService.createShopBusiness( UserUtil.getCurrentUser(), business );
        if (!resp.isSuccess()) {
            throw new JsonResponseException(resp.getError());
        }
        return resp.getResult();
    }

    /**
     * 修改店铺类别信息
     */
    @RequestMapping(value = "/businesses", method = RequestMethod.PUT)
    @ResponseBody
    public Boolean updateShopBusiness(@RequestBody ShopBusiness business) {
        // This overload shares its name with the shop update above but is mapped to PUT
        // /businesses, so the two do not clash.
        Response<Boolean> resp = shopWriteService.updateShopBusiness( UserUtil.getCurrentUser(), business );
        if (!resp.isSuccess()) {
            throw new JsonResponseException(resp.getError());
        }
        return resp.getResult();
    }

    /**
     * 获取所有店铺类别
     */
    @RequestMapping(value = "/businesses", method = RequestMethod.GET, produces = "application/json")
    @ResponseBody
    public List<ShopBusiness> shopBusinesses() {
        Response<List<ShopBusiness>> resp = shopReadService.listShopBusinesses();
        if (!resp.isSuccess()) {
            throw new JsonResponseException(resp.getError());
        }
        return resp.getResult();
    }

    /**
     * Unlike updateShopStatuses, it publishes no ShopStatusDto event.
     */
    @RequestMapping(value = "/{id}/status/{status}", method = RequestMethod.PUT)
    @ResponseBody
    public Boolean updateShopStatus(@PathVariable Long id, @PathVariable Integer status) {
        Response<Boolean> resp = shopWriteService.setShopStatus(id, status);
        if (!resp.isSuccess()) {
            throw new JsonResponseException(resp.getError());
        }
        return resp.getResult();
    }

    /**
     * Approves one shop. It sets the status to OK, re-reads the shop to find its owner, sets that
     * owner's user type to seller, and creates a score record for the shop. Each failing step
     * throws, but the steps already done stay done.
     */
    @RequestMapping(value = "/{id}/audit_success", method = RequestMethod.PUT)
    @ResponseBody
    public Boolean auditSuccess(@PathVariable Long id) {
        Response<Boolean> resp = shopWriteService.setShopStatus(id, Shop.Status.OK.value());
        if (!resp.isSuccess()) {
            throw new JsonResponseException(resp.getError());
        }

        // The shop is re-read because only its id arrives in the path, and the owner's user id is
        // needed next.
        Response<Shop> shopResp = shopReadService.findById(id);
        if (!shopResp.isSuccess()) {
            throw new JsonResponseException(shopResp.getError());
        }

        Shop shop = shopResp.getResult();

        // The User sent to updateUser has only id and type set.
        User newUser = new User();
        newUser.setId(shop.getUserId());
        newUser.setType(User.TYPE.SELLER.toNumber());
        Response<Boolean> updateUserResp = userWriteService.updateUser(newUser);
        if (!updateUserResp.isSuccess()) {
            throw new JsonResponseException(updateUserResp.getError());
        }

        // 创建店铺评分
        ShopScore shopScore = new ShopScore();
        shopScore.setShopId(id);
        // This response is not inspected, so the handler returns the status result whatever
        // happens here.
        shopWriteService.createShopScore(shopScore);

        return resp.getResult();
    }

    /**
     * This is the batch form of auditSuccess. Ids arrive as repeated ids[] parameters, the owners
     * are found in one findUserIdsByIds call and updated in one updateUsersType call, and no shop
     * score is created.
     */
    @RequestMapping(value = "/audits_success", method = RequestMethod.PUT)
    @ResponseBody
    public Boolean auditsSuccess(@RequestParam("ids[]") Long[] ids ) {
        // Arrays.asList gives a fixed-size list view of the array, and that list is reused for
        // both service calls.
        List<Long> idList = Arrays.asList(ids);
        Response<Boolean> resp = shopWriteService.setShopStatuses(idList, Shop.Status.OK.value());
        if (!resp.isSuccess()) {
            throw new JsonResponseException(resp.getError());
        }

        Response<List<Long>> userIdsResp = shopReadService.findUserIdsByIds(idList);
        if (!userIdsResp.isSuccess()) {
            throw new JsonResponseException(userIdsResp.getError());
        }

        Response<Boolean> updateUsersTypeResp = userWriteService.updateUsersType(userIdsResp.getResult(), User.TYPE.SELLER.toNumber());
        if (!updateUsersTypeResp.isSuccess()) {
            throw new JsonResponseException(updateUsersTypeResp.getError());
        }

        return resp.getResult();
    }

    /**
     * Sets one status on many shops through one setShopStatuses call.
     */
    @RequestMapping(value = "/statuses", method = RequestMethod.POST)
    @ResponseBody
    public Boolean updateShopStatuses( @RequestParam("ids[]") Long[] ids, @RequestParam("status") Integer status ) {
        Response<Boolean> resp = shopWriteService.setShopStatuses(Arrays.asList(ids), status);
        if (!resp.isSuccess()) {
            throw new JsonResponseException(resp.getError());
        }

        // The event is published only after the write succeeded, because a failure throws first.
        // It carries the same ids and status that were written.
        dispatcher.publish(new ShopStatusDto(Arrays.asList(ids), status));

        return resp.getResult();
    }
}
