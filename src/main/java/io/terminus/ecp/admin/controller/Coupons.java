/*
 * Admin endpoints for coupon definitions: create, edit, delete, release and stop them, send
 * coupons to users, and read counts and grant pages from CouponService. Creation sets the
 * definition's type from the current user's role and requires baseMoney to be present and at least
 * the discount. It then widens the dates to whole days and fans out into one definition per shop
 * id, one per item id, or a single definition. The check helpers fill shop and item names from
 * ShopReadService and ItemReadService. They also reject items a seller does not own, or items that
 * already carry an effective item coupon. Failed service calls on the write paths are rethrown as
 * JsonResponseException with the service error code.
 */
package io.terminus.ecp.admin.controller;

import com.google.common.base.Objects;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;

import io.terminus.common.exception.JsonResponseException;
import io.terminus.common.model.Paging;
import io.terminus.common.utils.BeanMapper;
import io.terminus.ecp.item.model.Item;
import io.terminus.ecp.item.service.ItemReadService;
import io.terminus.ecp.marketing.model.coupon.Coupon;
import io.terminus.ecp.marketing.model.coupon.CouponDefinition;
import io.terminus.ecp.marketing.model.coupon.CouponGrant;
import io.terminus.ecp.marketing.service.coupon.CouponService;
import io.terminus.ecp.shop.model.Shop;
import io.terminus.ecp.shop.service.ShopReadService;
import io.terminus.ecp.user.model.User;
import io.terminus.pampas.common.BaseUser;
import io.terminus.pampas.common.Response;
import io.terminus.pampas.common.UserUtil;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

import static io.terminus.common.utils.Splitters.COMMA;
import static io.terminus.common.utils.Splitters.splitToLong;
import static org.springframework.http.MediaType.APPLICATION_JSON_VALUE;

/**
 * Desc: 优惠券表单控制器.
 */
@Controller
@RequestMapping("/api/admin/coupon")
public class Coupons {
    private final static Logger log = LoggerFactory.getLogger(Coupons.class);
    @Autowired
    private ShopReadService shopReadService;
    @Autowired
    private ItemReadService itemReadService;
    @Autowired
    private CouponService couponService;

    private final DateTimeFormatter FMT = DateTimeFormat.forPattern("YYYY-MM-dd");

    //创建优惠券定义
    @RequestMapping(method = RequestMethod.POST, produces = APPLICATION_JSON_VALUE)
    @ResponseBody
    public void createCouponDef(@RequestBody FatCouponDef fatCouponDefinition) {
        // The body wraps the definition together with comma-separated shopIds and itemIds strings
        // that choose the fan-out further down.
        CouponDefinition couponDefinition = fatCouponDefinition.getCouponDefinition();
        BaseUser user = UserUtil.getCurrentUser();
        // Admins and operators create platform definitions and sellers create shop definitions;
        // any other role is refused with authorize.fail before anything is saved.
        if (Objects.equal(User.TYPE.fromNumber(user.getType()), User.TYPE.ADMIN)
                || Objects.equal(User.TYPE.fromNumber(user.getType()), User.TYPE.OPERATOR)) {
            couponDefinition.setType(CouponDefinition.Type.PLATFORM.toNumber());     //优惠券定义的类型设为平台
        } else if (Objects.equal(User.TYPE.fromNumber(user.getType()), User.TYPE.SELLER)) {
            couponDefinition.setType(CouponDefinition.Type.SHOP.toNumber());     //优惠券定义的类型设为商家
        } else {
            throw new JsonResponseException("authorize.fail");
        }
        // Example: baseMoney 100 with discount 20 passes; baseMoney 10 with discount 20 fails with
        // coupon.condition.tooMuch; a missing baseMoney fails with coupon.condition.null.
        if(couponDefinition.getBaseMoney() == null) {
            throw new JsonResponseException("coupon.condition.null");
        } else if(couponDefinition.getBaseMoney() < couponDefinition.getDiscount()) {
            throw new JsonResponseException("coupon.condition.tooMuch");
        } else {
            couponDefinition.setCreatorId(user.getId());
            // Dates are widened to whole days in the JVM default time zone. The start moves to
            // 00:00 of its own day and the end to 00:00 of the next day. An end at any time on day
            // D becomes 00:00 of D+1, so all of day D stays inside the range.
            couponDefinition.setStartAt(new DateTime(couponDefinition.getStartAt())
                    .withTimeAtStartOfDay().toDate());
            couponDefinition.setEndAt(new DateTime(couponDefinition.getEndAt()).plusDays(1)
                    .withTimeAtStartOfDay().toDate());

            // The shop fan-out applies only to platform definitions. A seller's shopIds are
            // ignored, and the request falls through to the item list or the single-definition
            // path.
            if (!Strings.isNullOrEmpty(fatCouponDefinition.getShopIds())
                    && Objects.equal(CouponDefinition.Type.PLATFORM.toNumber(), couponDefinition.getType())) {
                batchCreateShopCoupons(couponDefinition, splitToLong(fatCouponDefinition.getShopIds(), COMMA));
            } else if (!Strings.isNullOrEmpty(fatCouponDefinition.getItemIds())) {
                batchCreateItemCoupons(couponDefinition,
                        User.TYPE.fromNumber(user.getType()),
                        splitToLong(fatCouponDefinition.getItemIds(), COMMA));
            } else {
                // Reached when no shop or item list applies; exactly one definition is created.
                createCoupon(couponDefinition);
            }
        }
    }

    /**
     * For shop-type definitions the shop is looked up by the creator's user id, which ties a
     * seller's coupon to the seller's own shop. Platform definitions reach the service without
     * these shop fields. The id returned by the service is not passed back to the caller.
     */
    private void createCoupon(CouponDefinition couponDefinition) {
        if (Objects.equal(CouponDefinition.Type.SHOP.toNumber(), couponDefinition.getType())) {
            Response<Shop> shopResponse = shopReadService.findByUserId(couponDefinition.getCreatorId());
            if (!shopResponse.isSuccess()) {
                log.error("fail to find shop where creatorId={}, error code:{}", couponDefinition.getCreatorId(),
                        shopResponse.getError());
                throw new JsonResponseException(shopResponse.getError());
            }
            couponDefinition.setShopId(shopResponse.getResult().getId());
            couponDefinition.setShopName(shopResponse.getResult().getName());
        }
        Response<Long> result = couponService.createCouponDefinition(couponDefinition);
        if(!result.isSuccess()) {
            log.error("fail to create coupon def by {}, error code:{}", couponDefinition, result.getError());
            throw new JsonResponseException(result.getError());
        }
    }


    //商品的创建  指定商家，入参，商家相关信息要校验
    private void batchCreateItemCoupons(CouponDefinition couponDefinition, User.TYPE userType, List<Long> itemIds) {
        // Each item id gets its own checked copy of the template. The batch call comes after the
        // loop, so a failed check on any item stops the request before any definition is sent for
        // creation.
        List<CouponDefinition> cds = Lists.newArrayList();
        for (Long itemId : itemIds) {
            CouponDefinition newOne = new CouponDefinition();
            // A fresh object per item means the itemId and shop fields set on one copy are not
            // shared with the other copies or with the template.
            BeanMapper.copy(couponDefinition, newOne);
            newOne.setItemId(itemId);
            // checkItemCoupon overwrites shopId, shopName and itemName from the item record, so
            // each copy carries the shop of its own item.
            checkItemCoupon(newOne, userType);
            cds.add(newOne);
        }
        Response<List<Long>> result = couponService.batchCreateCouponDefinitions(cds);
        if(!result.isSuccess()) {
            log.error("fail to batch create coupon def by {}, error code:{}", cds, result.getError());
            throw new JsonResponseException(result.getError());
        }
    }

    //指定商家的创建，入参，商家相关信息要校验
    private void batchCreateShopCoupons(CouponDefinition couponDefinition, List<Long> shopIds) {
        // Same pattern per shop id: copy the template, set shopId, and let checkShopCoupon replace
        // shopName (it throws if the shop lookup fails). All copies are then created in one batch
        // call.
        List<CouponDefinition> cds = Lists.newArrayList();
        for (Long shopId : shopIds) {
            CouponDefinition newOne = new CouponDefinition();
            BeanMapper.copy(couponDefinition, newOne);
            newOne.setShopId(shopId);
            checkShopCoupon(newOne);
            cds.add(newOne);
        }
        Response<List<Long>> result = couponService.batchCreateCouponDefinitions(cds);
        if(!result.isSuccess()) {
            log.error("fail to batch create coupon def by {}, error code:{}", cds, result.getError());
            throw new JsonResponseException(result.getError());
        }
    }

    //编辑
    @RequestMapping(method = RequestMethod.PUT, produces = APPLICATION_JSON_VALUE)
    @ResponseBody
    public void updateCouponDef(@RequestBody CouponDefinition couponDefinition) {
        BaseUser currentUser = UserUtil.getCurrentUser();
        // The creator id is forced to the editor before the checks run, so the seller ownership
        // test in checkItemCoupon compares the item's owner with the current user.
        couponDefinition.setCreatorId(currentUser.getId());
        // Order matters: checkShopCoupon runs first, then checkItemCoupon. When itemId is set, the
        // item check overwrites shopId and shopName with the item's shop. Both checks do nothing
        // when their id field is null.
        checkShopCoupon(couponDefinition);
        checkItemCoupon(couponDefinition, User.TYPE.fromNumber(currentUser.getType()));
        // The same money rule as on create applies, but it runs only after the shop and item
        // lookups.
        if (couponDefinition.getBaseMoney() == null) {
            throw new JsonResponseException("coupon.condition.null");
        } else if (couponDefinition.getBaseMoney() < couponDefinition.getDiscount()) {
            throw new JsonResponseException("coupon.condition.tooMuch");
        } else {
            // The current user is passed along with the definition; only a successful response
            // lets the request finish without an error.
            Response<Boolean> result = couponService.updateCouponDefinition(couponDefinition, currentUser);
            if (!result.isSuccess()) {
                log.error("fail to update coupon def by {}, current user id={}, error code:{}",
                        couponDefinition, currentUser.getId(), result.getError());
                throw new JsonResponseException(result.getError());
            }
        }
    }

    //补充shop相关信息的检查
    private void checkShopCoupon(CouponDefinition couponDefinition) {
        // With no shopId nothing happens; otherwise the shop must be found, and its name replaces
        // any shopName the request carried.
        if (couponDefinition.getShopId() != null) {
            Response<Shop> shopResponse = shopReadService.findById(couponDefinition.getShopId());
            if (!shopResponse.isSuccess()) {
                log.error("fail to find shop where shopId={}, error code:{}", couponDefinition.getShopId(),
                        shopResponse.getError());
                throw new JsonResponseException(shopResponse.getError());
            }
            couponDefinition.setShopName(shopResponse.getResult().getName());
        }
    }

    //添加item相关信息的检查
    private void checkItemCoupon(CouponDefinition couponDefinition, User.TYPE userType) {
        Long itemId = couponDefinition.getItemId();
        if (itemId != null) {
            Response<Item> itemR = itemReadService.findItemById(itemId);
            if (!itemR.isSuccess()) {
                log.error("fail to find item by id {} when create coupons, error code:{}", itemId, itemR.getError());
                throw new JsonResponseException(itemR.getError());
            }
            // Only sellers are limited to their own items, meaning the item's userId must equal
            // the creator id. Admins and operators may target any item.
            if (Objects.equal(userType, User.TYPE.SELLER) && !Objects.equal(couponDefinition.getCreatorId(),
                    itemR.getResult().getUserId())) {
                log.error("the item is not below the seller, itemId={}, userId={}", itemId, couponDefinition.getCreatorId());
                throw new JsonResponseException("coupon.item.notBelow");
            }

            // A non-null result is taken as an existing effective item coupon definition for this
            // item, and the request fails with coupon.item.id.duplicate. The definition's own id
            // is passed along with the item id.
            Response<CouponDefinition> couponDefinitionR = couponService.findEffectiveItemCouponDefinition(itemId, couponDefinition.getId());
            if (couponDefinitionR.getResult() != null) {
                log.error("item id {} effect item coupon def exist", itemId);
                throw new JsonResponseException("coupon.item.id.duplicate");
            }

            Item item = itemR.getResult();
            // The shop fields come from the item, so the definition follows the item's shop even
            // if the request named a different shop.
            couponDefinition.setShopId(item.getShopId());
            couponDefinition.setShopName(item.getShopName());
            couponDefinition.setItemName(item.getName());
        }
    }


    @RequestMapping(value = "/{id}/delete", method = RequestMethod.DELETE, produces = APPLICATION_JSON_VALUE)
    @ResponseBody
    public void deleteCouponDef(@PathVariable("id") Long couponDefId) {
        BaseUser currentUser = UserUtil.getCurrentUser();
        // The controller only passes the current user to the service and translates a failed
        // response into an error.
        Response<Boolean> result = couponService.deleteCouponDefinition(couponDefId, currentUser);
        if(!result.isSuccess()) {
            log.error("fail to delete coupon def id={}, current user id={}, error code:{}",
                    couponDefId, currentUser.getId(), result.getError());
            throw new JsonResponseException(result.getError());
        }
    }

    @RequestMapping(value = "/{id}/release", method = RequestMethod.PUT, produces = APPLICATION_JSON_VALUE)
    @ResponseBody
    public void releaseCouponDef(@PathVariable("id") Long couponDefId) {
        BaseUser currentUser = UserUtil.getCurrentUser();
        // As with delete, the current user goes to the service and any failure becomes a
        // JsonResponseException.
        Response<Boolean> result = couponService.releaseCouponDefinition(couponDefId, currentUser);
        if(!result.isSuccess()) {
            log.error("fail to release coupon def id={}, current user id={}, error code:{}",
                    couponDefId, currentUser.getId(), result.getError());
            throw new JsonResponseException(result.getError());
        }
    }

    @RequestMapping(value = "/{id}/stop", method = RequestMethod.PUT, produces = APPLICATION_JSON_VALUE)
    @ResponseBody
    public String stopCouponDef(@PathVariable("id") Long couponDefId) {
        BaseUser currentUser = UserUtil.getCurrentUser();
        // Unlike the delete and release handlers, this one answers the string ok on success.
        Response<Boolean> result = couponService.stopCouponDefinition(couponDefId, currentUser);
        if(!result.isSuccess()) {
            log.error("fail to stop coupon def id={}, current user id={}, error code:{}",
                    couponDefId, currentUser.getId(), result.getError());
            throw new JsonResponseException(result.getError());
        }
        return "ok";
    }


    @RequestMapping(value = "/send", method = RequestMethod.POST, produces = APPLICATION_JSON_VALUE)
    @ResponseBody
    public void adminSendCoupon(@RequestBody BatchCoupon batchCoupon) {
        Coupon coupon = batchCoupon.getCoupon();
        BaseUser currentUser = UserUtil.getCurrentUser();
        // The coupon's couponDefId picks the definition that is loaded here; a failed lookup ends
        // the request with the service's error code.
        Response<CouponDefinition> couponDef = couponService.findCouponDefinitionById(coupon.getCouponDefId());

        if (!couponDef.isSuccess()) {
            throw new JsonResponseException(couponDef.getError());
        }

        // Only the creator of the definition may send its coupons, so even an admin cannot send
        // from a definition someone else created.
        if (!Objects.equal(couponDef.getResult().getCreatorId(), currentUser.getId())) {
            log.error("User not have power to send the Coupon");
            throw new JsonResponseException("coupon.creator.notBelow");
        }

        // Null or empty userIds means sending to every user. Otherwise the comma-separated ids are
        // parsed into longs and only those users receive the coupon.
        if (Strings.isNullOrEmpty(batchCoupon.getUserIds())) {
            Response<Boolean> sendR = couponService.sendCouponToAllUsers(coupon);
            if (!sendR.isSuccess()) {
                log.error("fail to send coupon by admin, coupon is {}, error code:{}", coupon, sendR.getError());
                throw new JsonResponseException(sendR.getError());
            }
        } else {
            List<Long> userIds = splitToLong(batchCoupon.getUserIds(), COMMA);
            Response<Boolean> sendR = couponService.sendCouponToUsers(coupon, userIds);
            if (!sendR.isSuccess()) {
                log.error("fail to send coupon by admin, coupon is {}, error code:{}", coupon, sendR.getError());
                throw new JsonResponseException(sendR.getError());
            }
        }
    }


    @RequestMapping(value = "/totalCount", produces = APPLICATION_JSON_VALUE)
    @ResponseBody
    public Map<String, Integer> totalCount() {
        // These count endpoints return the service result directly, with no success check and no
        // error translation.
        Response<Map<String, Integer>> response = couponService.totalCount();
        return response.getResult();
    }

    @RequestMapping(value = "/totalCountByType", produces = APPLICATION_JSON_VALUE)
    @ResponseBody
    public List<Map<String, Integer>> totalCountByType() {
        Response<List<Map<String, Integer>>> response = couponService.totalCountByType();
        return response.getResult();
    }

    @RequestMapping(value = "/dailyCount", produces = APPLICATION_JSON_VALUE)
    @ResponseBody
    public Map<String, Object> dailyCount(@RequestParam(value = "date", required = false) String date) {
        // date is optional and passed on as a raw string; its format and the handling of null are
        // decided by dailyCount.
        Response<Map<String, Object>> response = couponService.dailyCount(date);
        return response.getResult();
    }

    @RequestMapping(value = "/dailyCountByType", produces = APPLICATION_JSON_VALUE)
    @ResponseBody
    public List<Map<String, Object>> dailyCountByType(@RequestParam(value = "date", required = false) String date) {
        Response<List<Map<String, Object>>> response = couponService.dailyCountByType(date);
        return response.getResult();
    }

    /**
     * 根据优惠券定义的id，状态 分页查询优惠券的取券，用券的信息
     * @param couponDefId 优惠券定义id
     * @param status 优惠券的使用统计
     * @param receiveType 取券方式 @param pageNo 分页起始 @param pageSize 每页数量 @return 分页的优惠券取券信息
     */
    @RequestMapping(value = "/query/coupon_grants", produces = APPLICATION_JSON_VALUE)
    @ResponseBody
    public Paging<CouponGrant> queryCouponGrants(@RequestParam("couponDefId") Long couponDefId,
                                                 @RequestParam(value = "status", required = false) Integer status,
                                                 @RequestParam(value = "receiveType", required = false) Integer receiveType,
                                                 @RequestParam("pageNo") Integer pageNo,
                                                 @RequestParam("pageSize") Integer pageSize) {
        // status and receiveType are optional filters passed as null when absent, while pageNo and
        // pageSize must be given on this endpoint.
        Response<Paging<CouponGrant>> result = couponService.pagingCouponGrants(couponDefId, status, receiveType, pageNo, pageSize);
        if (!result.isSuccess()) {
            log.error("Query coupon grant info failed, couponDefId={}, status={}, pageNo={}, pageSize={}",
                    couponDefId, status, pageNo, pageSize);
            throw new JsonResponseException(result.getError());
        }
        return result.getResult();
    }



    /**
     * Creation request body: the definition plus optional comma-separated shop and item id lists
     * that decide how many definitions are made.
     */
    private static class FatCouponDef implements Serializable {
        private static final long serialVersionUID = -4524602137113247469L;

        /**
         * Comma-separated shop ids, used only when the definition is platform-typed.
         */
        private String shopIds;
        /**
         * Comma-separated item ids; each one yields its own definition.
         */
        private String itemIds;
        private CouponDefinition couponDefinition;

        public String getShopIds() {
            return shopIds;
        }

        public void setShopIds(String shopIds) {
            this.shopIds = shopIds;
        }

        public String getItemIds() {
            return itemIds;
        }

        public void setItemIds(String itemIds) {
            this.itemIds = itemIds;
        }

        public CouponDefinition getCouponDefinition() {
            return couponDefinition;
        }

        public void setCouponDefinition(CouponDefinition couponDefinition) {
            this.couponDefinition = couponDefinition;
        }
    }

    /**
     * 给用户送劵查找用户的条件，可以用id，nick，mobile，email
     */
    private static class BatchCoupon implements Serializable {

        private static final long serialVersionUID = 1183035434205082843L;
        /**
         * Comma-separated recipient ids; null or empty sends the coupon to every user.
         */
        private String userIds;
        private String nick;
        private String mobile;
        private String email;
        /**
         * The coupon to send; its couponDefId names the definition whose creator must be the
         * current user.
         */
        private Coupon coupon;

        public String getUserIds() {
            return userIds;
        }

        public void setUserIds(String userIds) {
            this.userIds = userIds;
        }

        public String getNick() {
            return nick;
        }

        public void setNick(String nick) {
            this.nick = nick;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public Coupon getCoupon() {
            return coupon;
        }

        public void setCoupon(Coupon coupon) {
            this.coupon = coupon;
        }
    }
}
