/*
 * Serves admin endpoints that create, edit, restatus and page fund operation records for sellers.
 * create resolves a seller code to a seller id through XpopExternalFacade, loads that seller's
 * shop and copies the shop's details into a new record with INIT status. update checks that the
 * caller is an admin and that the order belongs to the seller before writing. Every failed lookup
 * or write throws JsonResponseException, and each endpoint returns the write service's Boolean or
 * Paging result.
 */
package cn.com.cyroza.admin.controller;

import cn.com.cyroza.fund.enums.FundType;
import cn.com.cyroza.fund.enums.Status;
import cn.com.cyroza.fund.model.FundOperation;
import cn.com.cyroza.fund.service.FundOperationReadService;
import cn.com.cyroza.fund.service.FundOperationWriteService;
import cn.com.cyroza.shop.model.ShopMappingEntity;
import cn.com.cyroza.shop.service.XpopExternalFacade;

import com.gomeo2o.common.entity.CommonResultEntity;
import com.google.common.base.Strings;
import com.google.common.collect.Maps;

import io.terminus.common.exception.JsonResponseException;
import io.terminus.common.model.Paging;
import io.terminus.common.utils.Arguments;
import io.terminus.ecp.shop.model.Shop;
import io.terminus.ecp.shop.service.ShopReadService;
import io.terminus.ecp.trade.model.Order;
import io.terminus.ecp.trade.service.OrderReadService;
import io.terminus.ecp.user.model.User;
import io.terminus.pampas.common.BaseUser;
import io.terminus.pampas.common.Response;
import io.terminus.pampas.common.UserUtil;

import java.util.Map;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/api/admin/fund_operation")
public class FundOperations {
    private static final Logger log = LoggerFactory.getLogger(FundOperations.class);

    @Autowired
    private FundOperationWriteService fundOperationWriteService;

    @Autowired
    private ShopReadService shopReadService;

    @Autowired
    private OrderReadService orderReadService;

    @Autowired
    private FundOperationReadService  fundOperationReadService;
    
    @Autowired
    private XpopExternalFacade xpopExternalFacade;

    /**
     * Joda formatters are immutable, so this one instance is shared by all requests; text that
     * does not match the pattern makes parseDateTime throw IllegalArgumentException.
     */
    private static final DateTimeFormatter DTF = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");

    /**
     * result string: true or false
     *
     * @param sellerCode      商家code
     * @param amount      金额
     * @param type        类型
     * @param description 描述
     * @param happenAt 操作时间
     * @param reasonCode 差异原因代码
     * @param reason 差异原因
     * @return result
     */
    @RequestMapping(value = "", method = RequestMethod.POST, produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseBody
    public Boolean create(@RequestParam String sellerCode,
                          @RequestParam Long amount, @RequestParam Integer type,
                          @RequestParam(required = false) String description, @RequestParam String happenAt,
                          @RequestParam Integer reasonCode, @RequestParam String reason) {
        UserUtil.getCurrentUser();
        // FundType.from returns null for an unknown type code, which is rejected with 500 before
        // any service is called.
        if (Arguments.isNull(FundType.from(type))) {
            throw new JsonResponseException(500, "类型不存在");
        }
        CommonResultEntity<ShopMappingEntity>  entity = xpopExternalFacade.queryShopMapping(sellerCode, null, null);
        log.info("query mapping info where sellerId:{} ,sellerCode:{} result code: {},message: {}",null,sellerCode, entity.getCode(),entity.getMessage());
        // Any mapping code other than 0 counts as failure, so the record is never created without
        // a resolved seller.
        if(entity.getCode()!=0){
        	log.error("query.shop.mapping.info.fail");
        	throw new JsonResponseException(500, "商家编码对照信息不存在");
        }
        // The seller id is the mapping's user id, and the shop is then looked up by that user id,
        // not by the seller code.
        Long sellerId = entity.getBusinessObj().getUserId();
        Response<Shop> shopResponse = shopReadService.findByUserId(sellerId);
        if (!shopResponse.isSuccess()){
            log.error("get shop by userId={} failed, {}", sellerId, shopResponse.getError());
            throw new JsonResponseException(500, shopResponse.getError());
        }
        Shop shop = shopResponse.getResult();

        FundOperation fundOperation = new FundOperation();
        // New records always start in Status.INIT; updateStatus is the endpoint that moves them
        // on.
        fundOperation.setStatus(Status.INIT.value());
        fundOperation.setSellerId(sellerId);
        fundOperation.setSellerCode(sellerCode);
        // The seller name comes from the shop's userName, not from the request.
        fundOperation.setSellerName(shop.getUserName());
        fundOperation.setShopId(shop.getId());
        fundOperation.setShopName(shop.getName());
        fundOperation.setType(type);
        fundOperation.setFee(amount);
        fundOperation.setReasonCode(reasonCode);
        fundOperation.setReason(reason);
        fundOperation.setDescription(description);
        // happenAt is a required parameter, but an empty value skips parsing and leaves happenAt
        // unset on the record.
        if (!Strings.isNullOrEmpty(happenAt)) {
            fundOperation.setHappenAt(DTF.parseDateTime(happenAt).toDate());
        }

        Response<Boolean> resp = fundOperationWriteService.createFundOperation(fundOperation);
        if (!resp.isSuccess()) {
            log.error("create fund operation(sellerId={}, amount={}, description={}) failed, {}",
                    sellerId, amount, description, resp.getError());
            throw new JsonResponseException(resp.getError());
        }
        return resp.getResult();
    }


    /**
     * 操作员修改保证金/服务费
     *
     * @param id
     * @param sellerId
     * @param orderId
     * @param amount
     * @param type
     * @param description
     * @param happenAt
     * @return
     */
    @RequestMapping(value = "", method = RequestMethod.PUT, produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseBody
    public Boolean update(@RequestParam Long id, @RequestParam Long sellerId, @RequestParam Long orderId,
                          @RequestParam Long amount, @RequestParam Integer type,
                          @RequestParam(required = false) String description, @RequestParam String happenAt) {
        BaseUser baseUser = UserUtil.getCurrentUser();
        // Only admins may edit a record: a missing user or any non-admin type gets 401 with
        // "authorize.fail".
        if(baseUser==null || User.TYPE.fromNumber(baseUser.getType()) != User.TYPE.ADMIN) { // 只有管理员才能操作
            log.error("user not login or not admin, can not create deposit");
            throw new JsonResponseException(HttpStatus.UNAUTHORIZED.value(),"authorize.fail");
        }
        if (Arguments.isNull(FundType.from(type))) {
            throw new JsonResponseException(500, "类型不存在");
        }
        Response<Shop> shopResponse = shopReadService.findByUserId(sellerId);
        if (!shopResponse.isSuccess()){
            log.error("get shop by userId={} failed, {}", sellerId, shopResponse.getError());
            throw new JsonResponseException(500, shopResponse.getError());
        }
        Shop shop = shopResponse.getResult();

        // orderId is used only to check ownership; it is not written to the record.
        Response<Order> orderResponse = orderReadService.findOrderById(orderId);
        if (!orderResponse.isSuccess()){
            log.error("get order by orderId={} failed, {}", orderId, orderResponse.getError());
            throw new JsonResponseException(500, orderResponse.getError());
        }
        Order order = orderResponse.getResult();
        // Long.equals compares by value, so an order whose seller differs from sellerId is
        // rejected with 500.
        if (!order.getSellerId().equals(sellerId)) throw new JsonResponseException(500, "订单不属于当前商家");

        // Only the fields set below are sent to the update; status, seller code and reason stay
        // null on this object.
        FundOperation fundOperation = new FundOperation();
        fundOperation.setId(id);
        fundOperation.setSellerId(sellerId);
        fundOperation.setSellerName(shop.getUserName());
        fundOperation.setShopId(shop.getId());
        fundOperation.setShopName(shop.getName());
        fundOperation.setType(type);
        fundOperation.setFee(amount);
        fundOperation.setDescription(description);
        if (!Strings.isNullOrEmpty(happenAt)) {
            fundOperation.setHappenAt(DTF.parseDateTime(happenAt).toDate());
        }

        Response<Boolean> resp = fundOperationWriteService.updateFundOperation(fundOperation);
        if (!resp.isSuccess()) {
            log.error("create fund operation(sellerId={}, amount={}, description={}) failed, {}",
                    sellerId, amount, description, resp.getError());
            throw new JsonResponseException(resp.getError());
        }
        return resp.getResult();
    }


    /**
     * 操作员更改保证金/服务费状态
     *
     * @param id     Deposit id
     * @param status 状态
     * @return true or false
     */
    @RequestMapping(value = "/status", method = RequestMethod.PUT, produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseBody
    public Boolean updateStatus(@RequestParam Long id,
                                @RequestParam Integer status) {
        UserUtil.getCurrentUser();
        // Status.from returns null for an unknown status code, which is rejected before the record
        // lookup.
        if (Arguments.isNull(Status.from(status))) {
            throw new JsonResponseException(500, "状态不存在");
        }
        // The record found is not used; the lookup only has to succeed before the status write
        // goes ahead.
        Response<FundOperation> exitRes = fundOperationReadService.findFundOperationById(id);// 验证
        if (!exitRes.isSuccess()){
            throw new JsonResponseException(500, exitRes.getError());
        }
        // A bare object holding just the id and the new status is sent, so this write carries no
        // other field values.
        FundOperation fundOperation = new FundOperation();
        fundOperation.setId(id);
        fundOperation.setStatus(status);
        Response<Boolean> resp = fundOperationWriteService.updateFundOperation(fundOperation);
        if (!resp.isSuccess()) {
            log.error("update fund operation(id={}, status={}) failed, error: {}",
                    id, status, resp.getError());
            throw new JsonResponseException(resp.getError());
        }
        return resp.getResult();
    }


    /**
     *
     * @param sellerCode 商家编码
     * @param sellerName 商家名称
     * @param type 类型
     * @param status 状态
     * @param pageNo 页码
     * @param pageSize 每页行数
     * @return 保证金列表
     */
    @RequestMapping(value = "paging", method = RequestMethod.GET, produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseBody
    public Paging<FundOperation> paging(@RequestParam(required = false) Long sellerCode,
                                          @RequestParam(required = false) String sellerName,
                                          @RequestParam Integer type,
                                          @RequestParam(required = false) Integer status,
                                          @RequestParam(required = false) Integer pageNo,
                                          @RequestParam(required = false) Integer pageSize) {
        UserUtil.getCurrentUser();
        // Parameters that are absent go into the map as null values; type is the only required
        // filter. pageNo and pageSize may also be null when passed to the service.
        Map<String,Object> map =Maps.newHashMap();
        map.put("sellerCode", sellerCode);
        map.put("sellerName", sellerName);
        map.put("type", type);
        map.put("status", status);
        Response<Paging<FundOperation>> pagingRes = fundOperationReadService.pagingFundOperation(pageNo,pageSize,map);
        if (!pagingRes.isSuccess())
            throw new JsonResponseException(pagingRes.getError());
        return pagingRes.getResult();
    }
}
