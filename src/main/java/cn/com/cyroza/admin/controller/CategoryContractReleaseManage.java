/*
 * Exposes admin HTTP endpoints for category contracts: a paged search of contract application
 * records, a lookup of per-category commission messages for one record, a save of contract totals
 * plus per-category commission rows, and an operations or finance audit decision. Each endpoint
 * copies request parameters into a bean or entity, makes one call on the shared facade (the save
 * may make a second), and wraps the outcome in a map that the framework writes as the response
 * body. Date filters go through convertStringToDate, and the save and audit endpoints take the
 * operator name from getCurrentUser.
 */
package cn.com.cyroza.admin.controller;

import cn.com.cyroza.shop.bean.CategoryContractRecordParamBean;
import cn.com.cyroza.shop.bean.CtgyContractApprovalParamBean;
import cn.com.cyroza.shop.dto.CategoryContractRecordDto;
import cn.com.cyroza.shop.dto.CtgyContractCommissionDto;
import cn.com.cyroza.shop.dto.CtgyContractMessageDto;
import cn.com.cyroza.shop.model.CtgyContractApplicationRecordEntity;
import cn.com.cyroza.shop.model.CtgyContractInfoEntity;
import cn.com.cyroza.shop.service.XpopShopCtgyApplicationFacade;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.gomeo2o.common.entity.CommonResultEntity;
import com.gomeo2o.common.page.PageBean;

import io.terminus.common.exception.JsonResponseException;
import io.terminus.pampas.common.BaseUser;
import io.terminus.pampas.common.UserUtil;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 类目合同发布管理
 */
@Controller
@RequestMapping("/api/categoryContractReleaseManage")
public class CategoryContractReleaseManage {

    private static final Logger log = LoggerFactory.getLogger(CategoryContractReleaseManage.class);

    /**
     * Every endpoint reaches storage through this facade; the controller keeps no per-request
     * state in fields, so concurrent requests share only this reference.
     */
    @Autowired
    private XpopShopCtgyApplicationFacade xpopShopCtgyApplicationFacade;

    /**
     *  类目合同发布分页查询
     */
    @RequestMapping(value = "/categoryContractRecordList", method = RequestMethod.POST)
    @ResponseBody
    public Map<String, Object> showApplicationList(@RequestParam(required = false) String companyName,
                                                   @RequestParam(required = false) String supplierCode,
                                                   @RequestParam(required = false) Long supplierId,
                                                   @RequestParam(required = false) Long shopId,
                                                   @RequestParam(required = false) String shopName,
                                                   @RequestParam(required = false) Integer ctgyContractStatus,
                                                   @RequestParam(required = false) String startTime,
                                                   @RequestParam(required = false) String endTime,
                                                   @RequestParam(required = false) String ctgyContractNo,
                                                   @RequestParam(required = false) Integer contractStatus,
                                                   @RequestParam(required = true) Integer pageNum,
                                                   @RequestParam(required = true) Integer numPerPage) throws Exception {
        // The response carries only the page's records under result and the overall match count
        // under total; the facade's result code is not copied into it.
        Map<String, Object> map = new HashMap<>();
        List<CategoryContractRecordDto> list = new ArrayList<>();
        CategoryContractRecordParamBean paramBean = new CategoryContractRecordParamBean();
        paramBean.setComponyName(companyName);
        paramBean.setSupplierCode(supplierCode);
        paramBean.setSupplierId(supplierId);
        paramBean.setShopId(shopId);
        paramBean.setShopName(shopName);
        paramBean.setCtgyContractStatus(ctgyContractStatus);
        // Blank or unparseable start and end values become null, so that bound is left unset in
        // the search bean instead of failing the request.
        paramBean.setStartTime(convertStringToDate(startTime, "yyyy-MM-dd"));
        paramBean.setEndTime(convertStringToDate(endTime, "yyyy-MM-dd"));
        paramBean.setCtgyContractNo(ctgyContractNo);
        paramBean.setContractStatus(contractStatus);
        paramBean.setPageNum(pageNum);
        paramBean.setNumPerPage(numPerPage);
        CommonResultEntity<PageBean> res = xpopShopCtgyApplicationFacade.queryCtgyContractApplicationRecords(paramBean);
        int total = 0;
        // pageNum and numPerPage are passed through unchanged; the facade's PageBean supplies both
        // the current page's rows and the total count for the whole filter.
        list = res.getBusinessObj().getRecordList();
        total = res.getBusinessObj().getTotalCount();
        map.put("result", list);
        map.put("total", total);
        return map;
    }

    /**
     * Builds a new SimpleDateFormat on every call, so that non-thread-safe formatter is never
     * shared between requests. Returns null when date is blank or cannot be parsed; a parse
     * failure prints its stack trace and is otherwise swallowed. Parsing is lenient by default, so
     * out-of-range fields roll over instead of failing.
     */
    public static Date convertStringToDate(String date, String pattern){
         Date result = null;
         SimpleDateFormat sdf = new SimpleDateFormat(pattern);
         if (StringUtils.isNotBlank(date)) {
             try {
                 result =  sdf.parse(date);
             } catch (ParseException e) {
                e.printStackTrace();

             }
         }
         return result;
    }

    /**
     * 查询类目合同佣金信息
     *
     */
    @RequestMapping(value = "/queryCategoryContractRelease", method = RequestMethod.POST)
    @ResponseBody
    public Map<String, Object> queryCategoryContractRelease(@RequestParam(required = true) Long recordId) throws Exception {
        Map<String, Object> map = new HashMap<>();
        List<CtgyContractMessageDto> list = new ArrayList<>();
        // The facade's list for recordId is returned as-is under result, without looking at the
        // result code.
        CommonResultEntity<List<CtgyContractMessageDto>> res = xpopShopCtgyApplicationFacade.auditingCtgyContractMessages(recordId);
        list = res.getBusinessObj();
        map.put("result", list);

        return map;
    }

    /**
     * 佣金保存
     */
    @RequestMapping(value = "/categoryContractReleaseSave", method = RequestMethod.POST)
    @ResponseBody
    public Map<String, Object> categoryContractReleaseSave(@RequestParam(required = false) HashMap<String, Object> data) throws Exception {

        // Expects data to hold contract-level totals as scalars and per-category values as JSON
        // array strings (commission, categoryId, useFeeValue, cashDeposit, useFee), aligned by
        // position so element i of each array belongs to the same category.
        Map<String, Object> resMap = new HashMap<>();
        ObjectMapper mapper = new ObjectMapper();
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        // Scalars are turned into strings with +"", so a missing key becomes the text null; only
        // the two repay values are kept as a real null.
        String cashDepositRepay = data.get("cashDepositRepay") == null ? null : data.get("cashDepositRepay")+"";
        String useFeeValueRepay = data.get("useFeeValueRepay") == null ? null : data.get("useFeeValueRepay")+"";
        String ctgyContractNo = data.get("ctgyContractNo")+"";
        String totalCashDeposit = data.get("totalCashDeposit")+"";
        String totalUseFee = data.get("totalUseFee")+"";
        String useFeeType = data.get("useFeeType")+"";
        String ctgyContractId = data.get("ctgyContractId")+"";
        String ctgyContractRecordId = data.get("ctgyContractRecordId")+"";
        String index = data.get("index")+"";
        String count = data.get("count")+"";
        // stringToObject parses each JSON array text into elements; the loop below casts them to
        // String, so the arrays must hold JSON strings such as "12.5" rather than bare numbers.
        Object[] commissions = this.stringToObject(data.get("commission").toString());
        Object[] categoryIds = this.stringToObject(data.get("categoryId").toString());
        Object[] useFeeValues = this.stringToObject(data.get("useFeeValue").toString());
        Object[] cashDeposits = this.stringToObject(data.get("cashDeposit").toString());
        Object[] useFees = this.stringToObject(data.get("useFee").toString());
        String useFee = null;
        CtgyContractInfoEntity entity = new CtgyContractInfoEntity();
        entity.setCashDeposit(new BigDecimal(totalCashDeposit));
        // Only use-fee type 0 carries a contract-level use-fee value taken from totalUseFee; for
        // any other type the entity's use-fee value stays unset.
        if("0".equals(useFeeType)){
           entity.setUseFeeValue(new BigDecimal(totalUseFee));
        }
        entity.setCtgyContractNo(ctgyContractNo);
        entity.setCashDepositRepay(new BigDecimal(cashDepositRepay));
        entity.setUseFeeValueRepay(new BigDecimal(useFeeValueRepay));
        entity.setUseFeeType(Integer.valueOf(useFeeType));
        entity.setId(Long.valueOf(ctgyContractId));


        List<CtgyContractCommissionDto> list = new ArrayList<CtgyContractCommissionDto>();
        // Builds one commission row per categoryId; the commission, cashDeposit and useFeeValue
        // arrays must have at least as many elements, and so must useFee when it is non-empty.
        for (int i = 0; i < categoryIds.length; i++) {
              CtgyContractCommissionDto dto = new CtgyContractCommissionDto();
             String categoryId = (String) categoryIds[i];
             String commission = (String) commissions[i];
             String cashDeposit = (String) cashDeposits[i];
            String useFeeValue = (String) useFeeValues[i];
             // An empty useFee array means no per-category use-fee ratio; otherwise the ratio at
             // the same position is set. Example: useFee ["0.05","0.03"] with two category ids
             // gives ratios 0.05 and 0.03.
             if(useFees!=null&&useFees.length>0){
                 useFee = (String) useFees[i];
                 dto.setUseFeeRatio(new BigDecimal(useFee));
             }
             dto.setUseFeeType(Integer.valueOf(useFeeType));
             dto.setCommission(new BigDecimal(commission));
             dto.setCategoryId(Long.valueOf(categoryId));
             dto.setCashDeposit(new BigDecimal(cashDeposit));
             dto.setUseFeeValue(new BigDecimal(useFeeValue));
            list.add(dto);
        }
        // The entity totals and all rows are written in one facade call; code 0 means success and
        // is reported as message Y.
        CommonResultEntity<String> res = xpopShopCtgyApplicationFacade.batchUpdateCommissionByCommissions(entity, list);
        if (res.getCode() == 0) {
            resMap.put("message", "Y");
        } else {
            resMap.put("message", "N");
        }

        //提交详情信息--更新状态
        if(res.getCode() == 0 && Integer.valueOf(count).equals((Integer.valueOf(index)+1))){
            BaseUser user = this.getCurrentUser();
            CommonResultEntity<String> res2 = xpopShopCtgyApplicationFacade.submitCtgyContractMessage(Long.valueOf(ctgyContractRecordId), user.getName());
            if (res2.getCode() == 0) {
                resMap.put("message", "Y");
            } else {
                resMap.put("message", "N");
            }
        }

        return resMap;
    }
    /**
     * Parses a JSON array text with json-lib and returns its elements in array order.
     */
    private Object[] stringToObject(String str) {
        JSONArray jsonArray = JSONArray.fromObject(str);
        return jsonArray.toArray();

    }
    /**
     * Resolves the logged-in admin; with no user in the current context it throws a 401
     * JsonResponseException, so no call that needs an operator name runs without one.
     */
    private static BaseUser getCurrentUser() {
        BaseUser baseUser = UserUtil.getCurrentUser();
        if (baseUser == null) {
            throw new JsonResponseException(401, "authorize.fail");
        }
        return baseUser;
    }

    /**
     * 审核合同类目
     */
    @RequestMapping(value = "/auditingCategoryContractRelease", method = RequestMethod.POST)
    @ResponseBody
    public Map<String, Object> auditingCategoryContractRelease(@RequestParam(required = true) Long recordId,
                                                        @RequestParam(required = true) Long shopId,
                                                        @RequestParam(required = true) Integer status,
                                                        @RequestParam(required = true) Integer type,
                                                        @RequestParam(required = false) String remark) throws Exception {
        // Picks the history description from type and status: an operations audit (APPROVAL_YY)
        // with status INIT is recorded as an operations rejection with the remark, and with
        // APPROVAL_CW as an operations pass; a finance audit (APPROVAL_CW) with INIT is a finance
        // rejection with the remark, and with PAYMENT a finance pass. Any other pair leaves
        // description and remark unset but still reaches the facade.
        Map<String, Object> map = new HashMap<>();
        CtgyContractApprovalParamBean paramBean = new CtgyContractApprovalParamBean();
        paramBean.setOperator(this.getCurrentUser().getName());
        if (type == CtgyContractApprovalParamBean.Type.APPROVAL_YY.type()) {
            if (status == CtgyContractApplicationRecordEntity.Status.INIT.status()) {
                paramBean.setDescription("运营审核不通过");
                paramBean.setRemark(remark);
            } else if (status == CtgyContractApplicationRecordEntity.Status.APPROVAL_CW.status()) {
                paramBean.setDescription("运营审核通过");
            }
        }
        if (type == CtgyContractApprovalParamBean.Type.APPROVAL_CW.type()) {
            if (status == CtgyContractApplicationRecordEntity.Status.INIT.status()) {
                paramBean.setDescription("财务审核不通过");
                paramBean.setRemark(remark);
            } else if (status == CtgyContractApplicationRecordEntity.Status.PAYMENT.status()) {
                paramBean.setDescription("财务审核通过");
            }
        }
        // Type, record, status and shop are always sent; the facade carries out the transition,
        // and only its code is reported back as message Y or N.
        paramBean.setType(type);
        paramBean.setRecordId(recordId);
        paramBean.setStatus(status);
        paramBean.setShopId(shopId);
        CommonResultEntity<Boolean> res = xpopShopCtgyApplicationFacade.auditingCtgyApplicationRecord(paramBean);
        if (res.getCode() == 0) {
            map.put("message", "Y");
        } else {
            map.put("message", "N");
        }
        return map;

    }


}
