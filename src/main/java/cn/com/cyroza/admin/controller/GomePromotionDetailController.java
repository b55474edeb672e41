/*
 * Admin read endpoints for coupon and promotion details. The coupon detail view loads a coupon
 * batch and rewrites its discount through AmountUtils.changeF2Y. It then adds the count of related
 * SKUs and a JSON list of per-product coupon counts and fees, and the grant list applies the same
 * discount conversion to each row. Other endpoints query a budget total from BudgetTotalFacade,
 * per-SKU usage counts with the remaining count derived, a full-cut promotion batch and its pages
 * of granted coupons. Failed service responses become a JsonResponseException, except in the usage
 * query, which returns null.
 */
package cn.com.cyroza.admin.controller;

import cn.com.cyroza.admin.util.AmountUtils;
import cn.com.cyroza.promotion.model.GomeCouponBatch;
import cn.com.cyroza.promotion.model.GomeCouponDetailVo;
import cn.com.cyroza.promotion.model.GomeCouponInfo;
import cn.com.cyroza.promotion.model.GomeCouponSkuCountVo;
import cn.com.cyroza.promotion.model.GomeProductCouponBatch;
import cn.com.cyroza.promotion.service.GomeCouponBatchFacade;
import cn.com.cyroza.promotion.service.GomeCouponInfoFacade;
import cn.com.cyroza.promotion.service.GomeCouponUsagesFacde;
import cn.com.cyroza.promotion.service.GomeProductCouponBatchFacde;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.gomeo2o.common.entity.CommonResultEntity;
import com.gomeo2o.facade.account.entity.BudgetTotal;
import com.gomeo2o.facade.account.service.BudgetTotalFacade;
import com.google.common.collect.ImmutableMap;

import io.terminus.common.exception.JsonResponseException;
import io.terminus.common.model.Paging;
import io.terminus.pampas.common.Response;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/api/promotion/detail")
public class GomePromotionDetailController {

    private static final Logger log = LoggerFactory.getLogger(GomePromotionDetailController.class);

    @Autowired
    private BudgetTotalFacade budgetTotalFacade;

    @Autowired
    private GomeCouponBatchFacade gomeCouponBatchFacade;

    @Autowired
    private GomeCouponUsagesFacde gomeCouponUsagesFacde;

    @Autowired
    private GomeProductCouponBatchFacde gomeProductCouponBatchFacde;

    @Autowired
    private GomeCouponInfoFacade gomeCouponInfoFacade;


    /**
     * 查询优惠券详情
     *
     * @param id
     * @return
     */
    @RequestMapping(value = "/detailInfo", method = RequestMethod.GET)
    @ResponseBody
    public HashMap<String, Object> detailInfo(@RequestParam Long id) throws Exception {
        HashMap<String, Object> map = new HashMap<>();
        GomeCouponBatch gomeCouponBatch = gomeCouponBatchFacade.getById(id);
        // The converted discount is narrowed with intValue() and written back onto the batch, so
        // every fee computed below uses the converted value and the response shows it too. A
        // missing batch makes this line throw.
        gomeCouponBatch.setDiscount(AmountUtils.changeF2Y(gomeCouponBatch.getDiscount()).intValue());
        //查询关联商品数量
        int relationSkuCount = gomeProductCouponBatchFacde.getRelationSkuCount(id.intValue()).getResult();
        gomeCouponBatch.setRelationSkuCount(relationSkuCount);
        List<GomeProductCouponBatch> list = gomeProductCouponBatchFacde.getListByCouponBatchId(id);
        // productJson and totalFee are set only when the batch has related products; otherwise
        // they stay as loaded.
        if (list != null && list.size() > 0) {
            JSONArray jsonArray = new JSONArray();
            Integer totalFee = 0;
            JSONObject jsonObject = null;
            for (GomeProductCouponBatch gomeProductCouponBatch : list) {
                jsonObject = new JSONObject();
                jsonObject.put("id", gomeProductCouponBatch.getProductSku());
                jsonObject.put("couponCount", gomeProductCouponBatch.getNum());
                jsonObject.put("name", gomeProductCouponBatch.getProductName());
                // Each product's fee is its coupon count times the converted discount: 3 coupons
                // at a discount of 5 give 15.
                jsonObject.put("fee", gomeProductCouponBatch.getNum()*gomeCouponBatch.getDiscount());
                jsonArray.add(jsonObject);
                // The fee is read back from the JSON object and summed, so two products with fees
                // 15 and 20 give a totalFee of 35.
                totalFee=totalFee+jsonObject.getInteger("fee");

            }
            gomeCouponBatch.setProductJson(JSON.toJSONString(jsonArray));
            gomeCouponBatch.setTotalFee(totalFee);

        }
        map.put("result", gomeCouponBatch);
        return map;
    }

    /**
     * 查询预算总额
     *
     * @param budgetNum
     * @return
     */
    @RequestMapping(value = "/query/budgetBa", method = RequestMethod.GET, produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseBody
    public BudgetTotal queryBudgetBa(@RequestParam("budgetNum") String budgetNum) {
        // The budget is looked up by number with budgetType fixed at 2. Any non-zero code fails
        // the request with the key query.budget.failed.
        CommonResultEntity<BudgetTotal> budgetRes = budgetTotalFacade.queryBudgetTotalByParamer(ImmutableMap.of("budgetNo", budgetNum, "budgetType", 2));
        if (budgetRes.getCode() != 0) {
            log.error("query budget total failed !!!!!");
            throw new JsonResponseException("query.budget.failed");
        }
        return budgetRes.getBusinessObj();
    }

    /**
     * 查询指定优惠的信息列表
     *
     * @param couponBatchId
     * @return
     * @throws Exception
     */
    @RequestMapping(value = "/query/coupon_grants", produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseBody
    public Paging<GomeCouponDetailVo> queryCouponGrants(@RequestParam("couponBatchId") Long couponBatchId,
                                                        @RequestParam("pageNo") Integer pageNo,
                                                        @RequestParam("pageSize") Integer pageSize) throws Exception {
        // Grants are paged by batch id, and pageNo and pageSize are required parameters here.
        Response<Paging<GomeCouponDetailVo>> result = gomeCouponUsagesFacde
                .findCouponNumByDefId(couponBatchId, pageNo, pageSize);
        if (!result.isSuccess()) {
            log.error("Query coupon grant info failed, couponBatchId={},pageNo={}, pageSize={}",
                    couponBatchId, pageNo, pageSize);
            throw new JsonResponseException(result.getError());
        }
        Paging<GomeCouponDetailVo> page = result.getResult();
        // A null page or a null data list is returned unchanged. Otherwise each row's discount
        // gets the same conversion as in the detail view.
        if (page != null && page.getData() != null) {
            for (GomeCouponDetailVo vo : page.getData()) {
                vo.setDiscount(AmountUtils.changeF2Y(vo.getDiscount()).intValue());
            }
        }
        return page;
    }

    /**
     * 查询优惠卷使用数据
     *
     * @param id
     * @return
     */
    @RequestMapping(value = "/query/usedData", method = RequestMethod.GET, produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseBody
    public List<GomeCouponSkuCountVo> queryCouponUsedData(@RequestParam String id) {
        //判断id是否为空
        Long couponBatchId;
        String couponBatchSn;
        try {
            // A null or empty id returns null at once, before any parsing.
            if (!StringUtils.isNotEmpty(id)) {
                return null;
            }
            // The id packs two values as "batchId,batchSn", so "12,A01" gives batch id 12 and
            // serial A01. A non-numeric first part or a missing second part throws, is logged
            // below, and the method returns null.
            couponBatchId = Long.parseLong(id.split(",")[0]);
            couponBatchSn = id.split(",")[1];
            Map<String, Object> map = new HashMap<>();
            map.put("couponBatchId", couponBatchId);
            map.put("couponBatchSn", couponBatchSn);
            List<GomeCouponSkuCountVo> list = gomeCouponUsagesFacde.getCouponUsedData(map);
            for (GomeCouponSkuCountVo vo : list) {
                // The remaining count is the total minus the sent count: 100 total with 30 sent
                // leaves 70.
                vo.setSurplusCount(vo.getTotalCount() - vo.getIsSendCount());
            }
            return list;
        } catch (Exception e) {
            log.error("查询优惠劵使用数据失败!!!", e);
        }
        return null;
    }

    /**
     *  查询买赠详情
     * @param id
     * @return
     * @throws Exception
     */
    @RequestMapping(value = "/fullCut/detailInfo", method = RequestMethod.GET)
    @ResponseBody
    public HashMap<String, Object> fullCutDetailInfo(@RequestParam Long id) throws Exception {
        HashMap<String, Object> map = new HashMap<>();
        // A null Response or a null result fails the request. Only a batch that was found is put
        // under the key result.
        Response<GomeCouponBatch> result = gomeCouponBatchFacade.queryPromotionCouponId(id);
        if(result != null && result.getResult() != null) {
            map.put("result", result.getResult());
        } else {
            throw new JsonResponseException("methode fullCutDetailInfo result is null ");
        }
        return map;
	}

    /**
     *  查询指定优惠券已发放数据
     * @param id
     * @param pageNo
     * @param pageSize
     * @return
     * @throws Exception
     */
    @RequestMapping(value = "/fullCut/coupon_grants", produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseBody
    public Paging<GomeCouponInfo> fullCutQueryCouponGrants(@RequestParam("id") Long id,
                                                           @RequestParam("pageNo") Integer pageNo,
                                                           @RequestParam("pageSize") Integer pageSize) throws Exception {
        // The page of granted coupons is returned as the service built it, with no discount
        // conversion, unlike the coupon grant list above.
        Response<Paging<GomeCouponInfo>> result = gomeCouponInfoFacade
                .getCouponInfoPageById(id, pageNo, pageSize);
        if (!result.isSuccess()) {
            log.error("Query coupon grant info failed, couponBatchId={},pageNo={}, pageSize={}",
                    id, pageNo, pageSize);
            throw new JsonResponseException(result.getError());
        }
        return result.getResult();
    }

}
