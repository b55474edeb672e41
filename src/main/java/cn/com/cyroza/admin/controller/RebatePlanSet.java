/*
 * Serves the admin endpoints under /api/rebate_plan_set for listing, creating, editing, approving,
 * enabling, disabling, deleting and exporting rebate plans, merchant rules, budgets and templates.
 * Most handlers build a request DTO from the parameters, add the current user's name from UserUtil
 * where they change data, call the rebate plan service and wrap its reply in a map under result,
 * with total for paged lists. addPlan and updatePlan both build the plan through getRebatePlanDto,
 * which calls setRebateLevel, getRatioMap and getMap to turn the table fields into per-level
 * percentage maps. For reading, setCommoditys, setMerchantScops and dealRatios turn stored ids and
 * ratio strings back into names, JSON and maps. Exports fetch every row in one large page and pass
 * it to ExcelUtil.
 */
package cn.com.cyroza.admin.controller;

import cn.com.cyroza.admin.model.ItemVo;
import cn.com.cyroza.admin.model.RebateMerchantTemplateDtoVo;
import cn.com.cyroza.admin.model.RebatePlanDtoVo;
import cn.com.cyroza.admin.util.ChangePriceUtil;
import cn.com.cyroza.admin.util.ExcelUtil;
import cn.com.cyroza.admin.util.JsonUtil;
import cn.com.cyroza.admin.util.PubMethod;
import cn.com.cyroza.item.service.GomeItemReadService;
import cn.com.cyroza.rebate.constants.BaseConstants;
import cn.com.cyroza.rebate.constants.RebateFlow;
import cn.com.cyroza.rebate.constants.RebatePlanType;
import cn.com.cyroza.rebate.constants.RebateType;
import cn.com.cyroza.rebate.dubbo.service.man.IDubboRebateDetailService;
import cn.com.cyroza.rebate.dubbo.service.man.IDubboRebatePlanService;
import cn.com.cyroza.rebate.model.CommonBoolResDto;
import cn.com.cyroza.rebate.model.persist.plan.RebatePlanCommodityPo;
import cn.com.cyroza.rebate.model.plan.ItemListReqDto;
import cn.com.cyroza.rebate.model.plan.MerchantTemplateListReqDto;
import cn.com.cyroza.rebate.model.plan.PlanCommodityReqDto;
import cn.com.cyroza.rebate.model.plan.PlanListReqDto;
import cn.com.cyroza.rebate.model.plan.PlanReqDto;
import cn.com.cyroza.rebate.model.plan.RebateEstimateDto;
import cn.com.cyroza.rebate.model.plan.RebateMerchantTemplateDto;
import cn.com.cyroza.rebate.model.plan.RebatePlanCommodityDto;
import cn.com.cyroza.rebate.model.plan.RebatePlanDto;
import cn.com.cyroza.rebate.model.plan.RebateRuleDto;
import cn.com.cyroza.rebate.model.plan.RuleReqDto;
import cn.com.cyroza.rebate.page.PagedList;
import cn.com.cyroza.rebate.page.impl.CommonPagedList;
import cn.com.cyroza.shop.dto.ProtocolMessageDto;
import cn.com.cyroza.shop.service.XpopAccountFacade;

import com.alibaba.fastjson.JSON;
import com.gomeo2o.common.entity.CommonResultEntity;
import com.gomeo2o.facade.account.utils.StringUtils;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import io.terminus.common.exception.JsonResponseException;
import io.terminus.common.model.Paging;
import io.terminus.ecp.item.dto.ItemFullDetail;
import io.terminus.ecp.item.dto.ItemPriceDto;
import io.terminus.ecp.item.dto.SkuWithLvPrice;
import io.terminus.ecp.item.model.Item;
import io.terminus.ecp.item.model.Sku;
import io.terminus.ecp.item.service.ItemReadService;
import io.terminus.ecp.shop.model.Shop;
import io.terminus.ecp.shop.service.ShopReadService;
import io.terminus.pampas.common.BaseUser;
import io.terminus.pampas.common.Response;
import io.terminus.pampas.common.UserUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jodd.util.StringUtil;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.time.DateUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping(value = "/api/rebate_plan_set")
public class RebatePlanSet {

    private static final Logger log = LoggerFactory.getLogger(RebatePlanSet.class);
    /**
     * Separator for the budget selection string in getRebatePlanDto; in add mode its first and
     * fourth segments are used.
     */
    private static String SEPERATOR = "/";

    /**
     * Main remote service for plans, rules, budgets and templates; most endpoints here call it.
     */
    @Autowired
    private IDubboRebatePlanService rebatePlanService;

    /**
     * Answers which goods or merchants are already covered; used by rebatePlanCheck,
     * rebateSalerCheck and the edit path of getRebatePlanDto.
     */
    @Autowired
    private IDubboRebateDetailService rebateDetailService;

    /**
     * Pages a shop's items for shopItems.
     */
    @Autowired
    private ItemReadService itemReadService;

    /**
     * Resolves merchant scope ids to shop names in setMerchantScops.
     */
    @Autowired
    private ShopReadService shopReadService;

    /**
     * Looks up merchant protocol records by shop number for the two scope exports.
     */
    @Autowired
    private XpopAccountFacade xpopAccountFacade;

    /**
     * Supplies SKU details and discounts for the price range shown by commodityList.
     */
    @Autowired
    private GomeItemReadService gomeItemReadService;

    /**
     * 返利计划列表页面数据查询
     *
     * @param pageNo
     *            页数
     * @return Map<String,Object>
     */
    @RequestMapping(value = "/rebate_plan_list", method = RequestMethod.GET)
    @ResponseBody
    public HashMap<String, Object> rebatePlanList(@RequestParam int pageNo, String budgetName,
            @RequestParam int status, @RequestParam String selectPlanType,
            @RequestParam String selectFlow)
    {
        // The page size is fixed at 10 on the server. An empty budgetName is sent as null so the
        // service applies no name filter; planType and flow strings that StringUtils.isEmpty
        // treats as empty also become null, while a non-numeric value makes Integer.parseInt throw
        // NumberFormatException.
        int pageSize = 10;
        String nameBack = null;
        if (budgetName != null && budgetName.length() > 0)
        {
            nameBack = budgetName;
        }
        PlanListReqDto plo = new PlanListReqDto();
        plo.setStatus(status);
        plo.setCurrentPage(pageNo);
        plo.setPageSize(pageSize);
        plo.setName(nameBack);
        plo.setPlanType(StringUtils.isEmpty(selectPlanType) ? null : Integer.parseInt(selectPlanType));
        plo.setFlow(StringUtils.isEmpty(selectFlow) ? null : Integer.parseInt(selectFlow));
        PagedList<RebatePlanDto> planList = rebatePlanService.getPlanList(plo);
        HashMap<String, Object> resMap = new HashMap<String, Object>();
        // result holds one page of plans and total holds the full match count for the pager.
        resMap.put("result", planList.getList());
        resMap.put("total", planList.getItemCount());
        return resMap;
    }

    /**
     * 导出返利计划列表
     */
    @RequestMapping(value = "/export_rebate_plan", method = RequestMethod.POST)
    @ResponseBody
    public void exportRebatePlanList(@RequestParam int pageNo, String budgetName,
            @RequestParam int status, @RequestParam String selectPlanType,
            @RequestParam String selectFlow, HttpServletResponse response,
            HttpServletRequest request)
    {
        // Uses the same filters as rebatePlanList but always reads page 1; the page size of 20
        // serves only the first call, whose item count then becomes the page size of a second call
        // so a single page holds every matching plan.
        int pageSize = 20;
        String nameBack = null;
        if (budgetName != null && budgetName.length() > 0)
        {
            nameBack = budgetName;
        }
        response.setCharacterEncoding("UTF-8");
        PlanListReqDto plo = new PlanListReqDto();
        plo.setStatus(status);
        plo.setCurrentPage(1);
        plo.setPageSize(pageSize);
        plo.setName(nameBack);
        plo.setPlanType(StringUtils.isEmpty(selectPlanType) ? null : Integer.parseInt(selectPlanType));
        plo.setFlow(StringUtils.isEmpty(selectFlow) ? null : Integer.parseInt(selectFlow));
        PagedList<RebatePlanDto> planList = rebatePlanService.getPlanList(plo);
        int total = planList.getItemCount();
        // 重新查询
        plo.setPageSize(total);
        // Example: 47 matching plans give a first call returning 20 rows with a count of 47, then
        // a second call with page size 47 that returns all 47 rows.
        planList = rebatePlanService.getPlanList(plo);
        List<RebatePlanDto> list = planList.getList();
        List<RebatePlanDtoVo> targetList = new ArrayList<RebatePlanDtoVo>();
        int count = 0;
        if (null != list && list.size() != 0)
        {
            for (RebatePlanDto dto : list)
            {
                // The running count overwrites the id in each VO so the 序号 column reads 1, 2, 3 in
                // list order instead of showing plan ids.
                count++;
                RebatePlanDtoVo dtoVo = new RebatePlanDtoVo();
                BeanUtils.copyProperties(dto, dtoVo);
                dtoVo.setId(count);
                targetList.add(dtoVo);
            }
        }
        // ExcelUtil reads these property names from each RebatePlanDtoVo; they must line up one to
        // one with titleNames, which form the header row.
        String[] propNames = { "id", "name", "planTypeName", "statusName", "validTime", "flowName" };
        String[] titleNames = { "序号", "返利计划名称", "使用方", "状态", "有效期", "关联流程" };
        String mergeTitle = "运营平台返利计划列表导出";
        String fileName = mergeTitle;
        ExcelUtil.listToExcel(fileName, mergeTitle, propNames, titleNames, targetList, request,
                response);
        return;
    }

    /**
     * Exports one plan's merchant scope: loads the plan, fills product and merchant text through
     * setCommoditys and setMerchantScops, attaches merchant protocol records, then picks the
     * column set by flow and names the file with getExportName.
     */
    @RequestMapping(value = "/export_rebate_plan_detail", method = RequestMethod.POST)
    @ResponseBody
    public void exportRebatePlanDetail(@RequestParam int id, String useTypeName, String flowName,
            HttpServletResponse response, HttpServletRequest request)
    {
        RebatePlanDto rpo = new RebatePlanDto();
        rpo.setId(id);
        RebatePlanDto so = rebatePlanService.getPlanDetail(rpo);
        // 导出
        response.setCharacterEncoding("UTF-8");
        RebatePlanDtoVo rpv = new RebatePlanDtoVo();
        // The raw comma-separated shop ids are read from the service DTO because setMerchantScops
        // replaces the VO's merchantScopes with shop names, and the protocol lookup below needs
        // the ids.
        String merchantScopes = so.getMerchantScopes();
        BeanUtils.copyProperties(so, rpv);
        // Failures while resolving commodities or merchants are only printed, so the export still
        // runs with the fields the bean copy already filled.
        try
        {
            List<RebatePlanCommodityPo> commodity = so.getPlanCommoditys();
            BeanUtils.copyProperties(so, rpv);
            setCommoditys(rpv, commodity);
            setMerchantScops(rpv);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        //按店铺ID查询商家协议信息
        String queryMerchantScopes = "";
        // The protocol query takes shop numbers separated by semicolons, so a scope of 12,34 is
        // sent as 12;34; a blank scope sends an empty string.
        if(org.apache.commons.lang3.StringUtils.isNotBlank(merchantScopes)){
            queryMerchantScopes = merchantScopes.replaceAll(",", ";");
        }
        CommonResultEntity<List<ProtocolMessageDto>> commonResultEntity = xpopAccountFacade.queryProtocolListByShopNos(queryMerchantScopes);
        int code = commonResultEntity.getCode();
        // A non-zero code only logs a warning, so the export goes on without protocol rows instead
        // of failing.
        if(code == 0){
            List<ProtocolMessageDto> protocolMessageDtos = commonResultEntity.getBusinessObj();
            if (null != protocolMessageDtos && protocolMessageDtos.size() > 0){
                rpv.setProtocolMessageDtos(protocolMessageDtos);
            }
        }else {
            log.warn("xpopAcccountFacade 获取商家信息失败：{}", JSON.toJSON(commonResultEntity));
        }
        String[] propNames;
        String[] titleNames;
        // Flows 9, 11 and 12 export merchant, shop and contract columns only; any other flow
        // exports the three category levels and the commission column in place of the shop name.
        int flow = rpv.getFlow();
        switch (flow){
            case 9:
            case 11:
            case 12:
                propNames = new String[] { "corpName", "shopName","contractEndTime" };
                titleNames = new String[] { "商家名称", "店铺名称", "店铺合同有效期"};
                break;
            default:
                propNames = new String[] { "corpName", "onelevelCategoryNo", "twolevelCategoryNo",
                        "threelevelCategoryNo", "commission", "contractEndTime" };
                titleNames = new String[] { "商家名称", "一级品类", "二级品类", "三级品类","佣金点位","店铺合同有效期" };
        }
        String fileName = getExportName(useTypeName, flowName, rpv.getId());
        ExcelUtil.RebatePlanToExcel(fileName, fileName, propNames, titleNames,
                rpv, request, response);
    }

    /**
     * Exports the merchant scope list of one plan. A scope of exactly 1 is handed to ExcelUtil
     * with the flag true and skips the protocol lookup; any other scope is resolved through the
     * account facade first and handed over with the flag false.
     */
    @RequestMapping(value = "/export_rebate_merchant_scope", method = RequestMethod.POST)
    @ResponseBody
    public void export_rebate_merchant_scope(@RequestParam int id,
            HttpServletResponse response, HttpServletRequest request) throws Exception
    {
        RebatePlanDto rpo = new RebatePlanDto();
        rpo.setId(id);
        RebatePlanDto so = rebatePlanService.getPlanDetail(rpo);
        // 导出
        response.setCharacterEncoding("UTF-8");
        RebatePlanDtoVo rpv = new RebatePlanDtoVo();
        String merchantScopes = so.getMerchantScopes();
        BeanUtils.copyProperties(so, rpv);

        String fileName = "导出商家范围-计划ID为" + id;
        String[] propNames =
                { "shopId", "corpName", "contractEffectTime", "shopName", "contractEndTime" };
        String[] titleNames = { "商户ID", "商户名称", "商户入驻成功时间", "店铺名称", "店铺合同有效期" };
        if (merchantScopes.equals("1")) // 全选
        {
            ExcelUtil.RebatePlanMerchantScopeToExcel(fileName, fileName, propNames, titleNames, rpv,
                    request, response, true);
        } else
        {
            //按店铺ID查询商家协议信息
            String queryMerchantScopes = "";
            if(org.apache.commons.lang3.StringUtils.isNotBlank(merchantScopes)){
                queryMerchantScopes = merchantScopes.replaceAll(",", ";");
            }
            CommonResultEntity<List<ProtocolMessageDto>> commonResultEntity = xpopAccountFacade.queryProtocolListByShopNos(queryMerchantScopes);
            int code = commonResultEntity.getCode();
            // Unlike exportRebatePlanDetail, a failed protocol lookup here aborts the export with
            // an exception, so no file is written.
            if(code != 0){
                log.error("xpopAcccountFacade 获取商家信息失败：{}", JSON.toJSON(commonResultEntity));
                throw new Exception(" 获取商家信息失败");
            }

            List<ProtocolMessageDto> protocolMessageDtos = commonResultEntity.getBusinessObj();
            if (null != protocolMessageDtos && protocolMessageDtos.size() > 0){
                rpv.setProtocolMessageDtos(protocolMessageDtos);
            }
            ExcelUtil.RebatePlanMerchantScopeToExcel(fileName, fileName, propNames, titleNames, rpv,
                    request, response, false);
        }
    }

    /**
     * Builds the file name from the use type, the flow name and the plan id. Example: A, 7-B and 5
     * give A_, then A_B, then A_B__计划ID为5, because an underscore is appended before the fixed
     * _计划ID为 text. With both names blank the fixed list title followed by -计划ID为5 is used instead.
     */
    private String getExportName(String useTypeName, String flowName, Integer id)
    {
        StringBuffer sb = new StringBuffer();
        if (!StringUtils.isBlank(useTypeName))
        {
            sb.append(useTypeName);
        }
        if (sb.toString().length() > 0)
        {
            sb.append("_");
        }
        if (!StringUtils.isBlank(flowName))
        {
            if (flowName.contains("-"))
            {
                // Only the second hyphen-separated segment is kept, so 7-B-C yields B.
                sb.append(flowName.split("-")[1]);
            } else
            {
                sb.append(flowName);
            }
        }
        String mergeTitle;
        if (sb.toString().length() > 0)
        { // 不为空
            sb.append("_").append("_计划ID为").append(id);
            mergeTitle = sb.toString();
        } else
        {
            mergeTitle = "运营平台返利计划列表导出-计划ID为" + id;
        }
        return mergeTitle;
    }

    /**
     * 新增计划
     *
     * @return Map<String,Object>
     */
    @RequestMapping(value = "/rebate_plan_add", method = RequestMethod.POST)
    @ResponseBody
    public HashMap<String, Object> addPlan(Integer planType, Integer flow, String name,
            String estimateNo, String validStartTime, String validEndTime, String salerScope,
            String productScope,
            Integer estimateAmount, String rebateRatio, Integer subValidDay, Integer rebateLevel,
            Integer commonuser, Integer gomeuser,
            Integer merchantuser, Integer table440, Integer table441, Integer table442,
            Integer table443, Integer table430,
            Integer table431, Integer table432, Integer table420, Integer table421, Integer table410, 
            String rebateAmount,
            Integer rebateThreshold) throws Exception
    {
        // Validates the scopes and the validity period, builds the DTO through getRebatePlanDto in
        // add mode and submits it; a service failure is logged and rethrown as
        // JsonResponseException carrying the service's message.
        HashMap<String, Object> result = new HashMap<String, Object>();
        // A blank product or merchant scope is allowed only for the plan type and flow
        // combinations that checkProductAndSaler accepts; otherwise the request fails before
        // anything is built.
        if (StringUtils.isBlank(productScope))
        {
            checkProductAndSaler(planType, flow, "商品范围");
        }
        if (StringUtils.isBlank(salerScope))
        {
            checkProductAndSaler(planType, flow, "商户范围");
        }
        checkValidateTime(validStartTime,validEndTime);
        // Forcing the level here also covers type 6 plans on flows other than 11 and 12, which
        // setRebateLevel would otherwise build from the submitted level.
        if(planType==null||planType == 6)//类型6只能是1级返利
            rebateLevel = 1;
        // The final true selects add mode, in which estimateNo is split into budget time and
        // number and every product in productScope is kept.
        RebatePlanDto rpd =
                getRebatePlanDto(planType, flow, name, estimateNo, validStartTime, validEndTime,
                        salerScope, productScope, estimateAmount, rebateRatio, subValidDay,
                        rebateLevel, commonuser, gomeuser, merchantuser, table440, table441, table442,
                        table443, table430, table431, table432, table420,table421, table410, rebateAmount,rebateThreshold,true);
        CommonBoolResDto planAddResult = rebatePlanService.addPlan(rpd);
        result.put("result", planAddResult);

        if (planAddResult.isResult() == false)
        {
            log.error(planAddResult.getErrorMessage());
            throw new JsonResponseException(planAddResult.getErrorMessage());
        }
        return result;
    }

    /**
     * Throws 请选择 followed by the scope name unless the plan type is 5, or the type is 1 or 2
     * together with flow 10. Example: type 2 on flow 10 passes with a blank scope, type 2 on flow
     * 9 throws, and type 5 passes on any flow.
     */
    private void checkProductAndSaler(Integer planType, Integer flow, String scopeName) throws JsonResponseException
    {
        if(planType != 5 &&((planType != 1 && planType != 2) || flow != 10)){
            throw new JsonResponseException("请选择"+scopeName);
        }
    }

    /**
     * Rejects a null or empty start or end time with JsonResponseException; the two times are
     * neither parsed nor compared here.
     */
    private void checkValidateTime(String validStartTime, String validEndTime) throws JsonResponseException{
        if(null == validStartTime || null == validEndTime || "".equals(validStartTime) || "".equals(validEndTime)){
            throw new JsonResponseException("请选择返利有效期~");
        }
    }
    /**
     * Builds one row of a ratio table: the given values go under consecutive keys starting at i,
     * and the next key gets what is left of 100. Example: getMap(1, 30, 20) gives {1=30, 2=20,
     * 3=50}, and getMap(1) with no values gives {1=100}.
     */
    private Map<Integer,Integer> getMap(Integer i,Integer...args){  //生成一级的Map
    	Map<Integer,Integer> map=Maps.newHashMap();
    	int key=i;
    	int value=0;
    	if(args.length>0){
			for(Integer arg:args){
    			map.put(key, arg);
    			key++;
    			value+=arg;
    		}
    	}
		map.put(key, 100-value);
    	return map;
    }
    /**
     * 修改计划
     *
     * @return Map<String,Object>
     */
    @RequestMapping(value = "/rebate_plan_update", method = RequestMethod.PUT)
    @ResponseBody
    public HashMap<String, Object> updatePlan(Integer id, Integer status, Integer planType,
            Integer flow, String name,
            String estimateNo, String validStartTime, String validEndTime, String salerScope,
            String productScope,
            Integer estimateAmount, String rebateRatio, Integer subValidDay, Integer rebateLevel,
            Integer commonuser, Integer gomeuser,
            Integer merchantuser, Integer table440, Integer table441, Integer table442,
            Integer table443, Integer table430,
            Integer table431, Integer table432, Integer table420, Integer table421,
            Integer table410, String rebateAmount,
            Integer rebateThreshold) throws Exception
    {
        // Same scope checks and DTO build as addPlan but in edit mode: estimateNo is stored as
        // sent, only products not already in the platform scope are sent, and the level is not
        // forced for type 6. The id and status are set after the build, and a service failure is
        // thrown as a plain Exception with the service's message.
        HashMap<String, Object> result = new HashMap<String, Object>();
        if (StringUtils.isBlank(productScope))
        {
            checkProductAndSaler(planType, flow, "商品范围");
        }
        if (StringUtils.isBlank(salerScope))
        {
            checkProductAndSaler(planType, flow, "商户范围");
        }
        // Same test as checkValidateTime, but it throws a plain Exception rather than
        // JsonResponseException.
        if(null == validStartTime || null == validEndTime || "".equals(validStartTime) || "".equals(validEndTime)){
            throw new Exception("请选择返利有效期~");
        }
        RebatePlanDto rpd =
                getRebatePlanDto(planType, flow, name, estimateNo, validStartTime, validEndTime,
                        salerScope, productScope, estimateAmount, rebateRatio, subValidDay,
                        rebateLevel, commonuser, gomeuser, merchantuser, table440, table441, table442,
                        table443, table430, table431, table432, table420,table421, table410, rebateAmount,rebateThreshold,false);
        rpd.setId(id);
        rpd.setStatus(status);
        CommonBoolResDto planAddResult = rebatePlanService.updatePlan(rpd);

        result.put("result", planAddResult);
        result.put("error", planAddResult.getErrorMessage());
        if (planAddResult.isResult() == false)
        {
            log.error(planAddResult.getErrorMessage());
            throw new Exception(planAddResult.getErrorMessage());
        }
        return result;
    }

    /**
     * Enables or disables several plans at once as the current user; returns 1 on success and
     * throws JsonResponseException with the service message otherwise.
     */
    @RequestMapping(value = "/status", method = RequestMethod.PUT)
    @ResponseBody
    public int updateStatus(@RequestParam("ids[]") Integer[] ids, @RequestParam(required = true) Integer status)
    {
        List<Integer> idList = Arrays.asList(ids);
        BaseUser baseUser = UserUtil.getCurrentUser();
        String user = baseUser.getName();
        PlanReqDto pro = new PlanReqDto();
        pro.setIds(idList);
        pro.setStatus(status);
        pro.setUserId(user);
        CommonBoolResDto statusResult = rebatePlanService.activeOrInactivePlan(pro);
        if(statusResult.isResult() == false)
        {
            log.error(statusResult.getErrorMessage());
            throw new JsonResponseException(statusResult.getErrorMessage());
        }
        return 1;
    }

    /**
     * 校验计划
     *
     * @return 已存在的商品范围JSON
     */
    @RequestMapping(value = "/rebate_product_check", method = RequestMethod.GET)
    @ResponseBody
    public String rebatePlanCheck(Integer planType, Integer flow, Integer type,
            String validStartTime, String validEndTime) throws Exception
    {
        // Lists goods already covered by platform plans of this type and flow within the period.
        // Each level-to-id pair from the service becomes a Product whose level is one lower,
        // matching the zero-based levels the page sends. Example: {3=1001} becomes a Product with
        // id 1001 and level 2.
        Date stime = PubMethod.strToDate(validStartTime, "yyyy-MM-dd HH:mm:ss");
        Date etime = PubMethod.strToDate(validEndTime, "yyyy-MM-dd HH:mm:ss");
        List<Map<Integer, String>> result = rebateDetailService
                .getPlatGoodsScopes(planType, flow, stime, etime, type);
        List<Product> products = new ArrayList<Product>();
        for (int i = 0; i < result.size(); i++)
        {
            Map<Integer, String> integerStringMap = result.get(i);
            Set<Integer> integers = integerStringMap.keySet();
            for (Integer key : integers)
            {
                String value = integerStringMap.get(key);
                products.add(new Product(value, Integer.valueOf(key)-1));
            }
        }
        return JSON.toJSONString(products);
    }

    /**
     * 校验计划
     *
     * @return Map<String,Object>
     */
    @RequestMapping(value = "/rebate_saler_check", method = RequestMethod.GET)
    @ResponseBody
    public HashMap<String, Object> rebateSalerCheck() throws Exception
    {
        // The detail service is called with fixed arguments rather than request data; a null reply
        // is logged and thrown with an empty message.
        List<Map<Integer, String>> result = rebateDetailService.getMerchantGoodsScopes(1278, "123");
        if (result == null)
        {
            log.error("校验商户范围计划失败!");
            throw new Exception("");
        }
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("result", result);
        return map;
    }

    /**
     * 删除返利计划
     *
     * @param id
     *            计划ID
     * @return Map<String,Object>
     */
    @RequestMapping(value = "/delete_rebate_plan", method = RequestMethod.GET)
    @ResponseBody
    public HashMap<String, Object> delRebatePlan(@RequestParam int id) throws Exception
    {
        // Deletes one plan as the current user; on failure it logs and throws the service message.
        // The total of 10 in the reply is a constant, not a count.
        BaseUser baseUser = UserUtil.getCurrentUser();
        String user = baseUser.getName();
        RebatePlanDto rpo = new RebatePlanDto();
        rpo.setId(id);
        rpo.setUserId(user);
        CommonBoolResDto delPlanResult = rebatePlanService.delPlan(rpo);
        if(delPlanResult.isResult() == false)
        {
            log.error("删除消息失败!");
            throw new Exception(delPlanResult.getErrorMessage());
        }
        HashMap<String, Object> resMap = new HashMap<String, Object>();
        resMap.put("result", delPlanResult);
        resMap.put("total", 10);
        return resMap;
    }

    /**
     * 获取计划详情
     *
     * @param id
     *            计划ID
     * @return Map<String,Object>
     */
    @RequestMapping(value = "/rebate_plan_info", method = RequestMethod.GET)
    @ResponseBody
    public HashMap<String, Object> messageInfo(@RequestParam int id) throws Exception
    {
        // Loads a plan for display: the DTO is copied into a VO, commodity and merchant fields
        // become names and JSON, the stored ratio is turned back into a decimal and the ratio
        // string is split into per-level maps.
        HashMap<String, Object> map = new HashMap<>();
        RebatePlanDtoVo planVo = new RebatePlanDtoVo();
        // A null plan is logged with its id and thrown as an exception with an empty message.
        RebatePlanDto plan = getPlanDtoById(id);
        if (plan == null)
        {
            log.error("根据Id获取返利计划详情失败{}!", id);
            throw new Exception("");
        }
        // Failures while resolving commodities or shops are only printed; the reply still carries
        // the fields copied so far.
        try
        {
            List<RebatePlanCommodityPo> commodity = plan.getPlanCommoditys();
            BeanUtils.copyProperties(plan, planVo);
            setCommoditys(planVo, commodity);
            setMerchantScops(planVo);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        // The service keeps the ratio as a whole number, the entered decimal times 100 (see
        // getRebatePlanDto), so 5 is turned back into 0.05 through ChangePriceUtil.div; zero
        // leaves rebateDRatio unset.
        int rebateRatios = planVo.getRebateRatio();
        if (rebateRatios > 0)
            planVo.setRebateDRatio(ChangePriceUtil.div(rebateRatios, 100));
        // ratioMap holds the plan's per-level splits under the keys zero to five produced by
        // dealRatios.
        if (!StringUtils.isBlank(planVo.getRatios()))
        {
            HashMap<String, Object> ratioMap = new HashMap<String, Object>();
            dealRatios(planVo.getRatios(), ratioMap);
            map.put("ratioMap", ratioMap);
        }
        // For the seller-share flow with a related plan, that plan's ratio table and ratio are
        // returned as distributeMap and disPercent beside the plan's own data.
        if(plan.getFlow()==RebateType.sellerShare17Buy.getCode()&&plan.getRelateId()!=null){
                RebatePlanDto relative=getPlanDtoById(plan.getRelateId());
            HashMap<String, Object> ratioMap = new HashMap<String, Object>();
            dealRatios(relative.getRatios(), ratioMap);
            map.put("distributeMap",ratioMap);
            map.put("disPercent",relative.getRebateRatio());
        }
        map.put("result", planVo);
        return map;
    }

    /**
     * Fetches plan detail through a DTO that carries only the id; messageInfo treats a null return
     * as failure.
     */
    private RebatePlanDto getPlanDtoById(int id)
    {
        RebatePlanDto rpo = new RebatePlanDto();
        rpo.setId(id);
        return rebatePlanService.getPlanDetail(rpo);
    }

    /**
     * Type 1 looks up the plan on the share flow and type 3 the plan on the distribution flow; any
     * other positive type queries with no flow set. A null, zero or negative type returns an empty
     * map, and a found plan's ratio string is spread into the same map beside result.
     */
    @RequestMapping(value = "/get_type_plan/{type}", method = RequestMethod.GET)
    @ResponseBody
    public HashMap<String, Object> getPlanByType(@PathVariable("type") Integer type)
    {

        HashMap<String, Object> map = new HashMap<>();
        if (type != null && type > 0)
        {
            RebatePlanDto dto = new RebatePlanDto();
            if (type == 1)
            {
                dto.setFlow(RebateType.buyShare.getCode()); // 分享
            } else if (type == 3)
            {
                dto.setFlow(RebateType.buyDistribution.getCode()); // 分销
            }
            RebatePlanDto res = rebatePlanService.getPlanByType(dto);
            if (res != null)
            {
                dealRatios(res.getRatios(), map);
            }
            map.put("result", res);
        }
        return map;
    }

    /**
     * Fills commodityNames, the names joined by commas in list order, and productJson, a list of
     * Products with id and a level one below the stored type. A null or empty list leaves both as
     * empty strings. Example: A with type 2 and B with type 3 give A,B and Products with levels 1
     * and 2.
     */
    private void setCommoditys(RebatePlanDtoVo planVo, List<RebatePlanCommodityPo> commodity)
    {

        String commodityNames = "";
        String productJson = "";
        List<Product> products = new ArrayList<Product>();
        if (commodity != null && commodity.size() > 0)
        {
            for (int i = 0; i < commodity.size(); i++)
            {
                RebatePlanCommodityPo r = commodity.get(i);
                if (i == 0)
                    commodityNames += r.getName();
                else
                    commodityNames += "," + r.getName();
                products.add(new Product(r.getId(), r.getType()-1));
            }
            productJson = JSON.toJSONString(products);
        }
        planVo.setProductJson(productJson);
        planVo.setCommodityNames(commodityNames);
    }

    /**
     * Turns the VO's comma-separated shop ids into display data: merchantJson becomes a JSON list
     * of id and name, and merchantScopes is overwritten with the shop names joined by commas.
     * Callers that still need the ids must read them before this runs, as exportRebatePlanDetail
     * does.
     */
    private void setMerchantScops(RebatePlanDtoVo planVo)
    {
        String merchantNames = "";
        String merchantJson = "";
        String merchantScops = planVo.getMerchantScopes();
        // 设置商家名称
        if (!StringUtil.isBlank(merchantScops))
        {
            List<Long> ids = new ArrayList<>();
            // A non-numeric id makes Long.valueOf throw before either field is set; the callers
            // catch that, so the VO keeps the merchant fields as copied.
            if (merchantScops.contains(","))
            {
                String arr[] = merchantScops.split(",");
                for (String id : arr)
                {
                    ids.add(Long.valueOf(id));
                }
            } else
            {
                ids.add(Long.valueOf(merchantScops));
            }
            List<Saler> salers = new ArrayList<Saler>();
            // If the shop lookup fails, salers stays empty, so merchantJson becomes an empty JSON
            // list and merchantScopes an empty string.
            Response<List<Shop>> r = shopReadService.findByShopIds(ids);
            if (r.isSuccess())
            {
                List<Shop> shops = r.getResult();
                if (shops != null && shops.size() > 0)
                {
                    int i = 0;
                    for (Shop shop : shops)
                    {
                        if (i++ == 0)
                            merchantNames += shop.getName();
                        else
                            merchantNames += "," + shop.getName();
                        salers.add(new Saler(shop.getId(), shop.getName()));
                    }
                }
            }
            merchantJson = JSON.toJSONString(salers);

        }
        planVo.setMerchantJson(merchantJson);
        planVo.setMerchantScopes(merchantNames);
    }

    /**
     * JSON shape of one selected merchant in merchantJson: the shop id and name, which fastjson
     * reads through the getters.
     */
    public static class Saler {
        private Long id;

        private String name;

        public Saler(Long id, String name)
        {
            this.id = id;
            this.name = name;
        }

        public Long getId()
        {
            return id;
        }

        public void setId(Long id)
        {
            this.id = id;
        }

        public String getName()
        {
            return name;
        }

        public void setName(String name)
        {
            this.name = name;
        }

    }

    /**
     * JSON shape of one selected goods entry in productJson and in rebatePlanCheck's reply; level
     * is zero-based, one below the type the service stores.
     */
    public static class Product {
        public Integer level;

        public String id;

        public Product()
        {
            super();
        }

        public Product(String id, Integer level)
        {
            super();
            this.id = id;
            this.level = level;
        }
    }

    /**
     * 展示返利计划名称
     *
     * @return Map<String,Object>
     */
    @RequestMapping(value = "/rebate_plan_name_list", method = RequestMethod.GET)
    @ResponseBody
    public HashMap<String, Object> showPlanName() throws Exception
    {
        // Returns the plan names from the service; a null list is logged and thrown with an empty
        // message.
        List<RebatePlanDto> planNameList = rebatePlanService.getPlanNameList();
        if (planNameList == null)
        {
            log.error("获取返利计划名称列表失败!");
            throw new Exception("");
        }
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("result", planNameList);
        return map;
    }

    /**
     * 展示返利预算号列表
     *
     * @return Map<String,Object>
     */
    @RequestMapping(value = "/rebate_plan_budget_list", method = RequestMethod.GET)
    @ResponseBody
    public HashMap<String, Object> showBudgetList() throws Exception
    {
        // Returns the available budget numbers; a null list is logged and thrown with an empty
        // message.
        List<String> availEstimateNo = rebatePlanService.getAvailEstimateNo();
        if (availEstimateNo == null)
        {
            log.error("获取返利预算号称列表失败!");
            throw new Exception("");
        }
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("result", availEstimateNo);
        return map;
    }

    /**
     * 审批流程计划通过
     *
     * @param id
     *            计划ID
     * @return Map<String,Object>
     */
    @RequestMapping(value = "/pass", method = RequestMethod.POST)
    @ResponseBody
    public HashMap<String, Object> passPlan(@RequestParam(value = "id", required = false) int id)
    {
        // Approves one plan as the current user. It does not throw when the service reports
        // failure: the reply has result false and errorMsg with the error code and message joined
        // by a colon.
        BaseUser user = UserUtil.getCurrentUser();
        String userName = user.getName();
        PlanReqDto pro = new PlanReqDto();
        List<Integer> ids = new ArrayList<Integer>();
        ids.add(id);
        pro.setUserId(userName);
        pro.setStatus(BaseConstants.PLAN_STATUS_APPROVED_PASS);
        pro.setIds(ids);
        CommonBoolResDto approvePlanResult = rebatePlanService.approvePlan(pro);
        HashMap<String, Object> map = new HashMap<>();
        if(approvePlanResult.isResult()){
            map.put("result",true);
            return map;
        }
        map.put("result",false);
        map.put("errorMsg",approvePlanResult.getErrorCode()+":"+approvePlanResult.getErrorMessage());
        return map;
    }

    /**
     * 审批流程计划不通过
     *
     * @param id
     *            计划ID
     * @return Map<String,Object>
     */
    @RequestMapping(value = "/noPass", method = RequestMethod.POST)
    @ResponseBody
    public HashMap<String, Object> noPassPlan(@RequestParam(value = "id", required = false) int id) throws Exception
    {
        // Same as passPlan but sends the denied status.
        BaseUser user = UserUtil.getCurrentUser();
        String userName = user.getName();
        PlanReqDto pro = new PlanReqDto();
        List<Integer> ids = new ArrayList<Integer>();
        ids.add(id);
        pro.setUserId(userName);
        pro.setStatus(BaseConstants.PLAN_STATUS_APPROVED_DENY);
        pro.setIds(ids);
        CommonBoolResDto approvePlanResult = rebatePlanService.approvePlan(pro);
        HashMap<String, Object> map = new HashMap<>();
        if(approvePlanResult.isResult()){
            map.put("result",true);
            return map;
        }
        map.put("result",false);
        map.put("errorMsg",approvePlanResult.getErrorCode()+":"+approvePlanResult.getErrorMessage());
        return map;
    }

    /**
     * 变更计划状态
     *
     * @param ids
     *            计划ID
     * @return Map<String,Object>
     */
    @RequestMapping(value = "/operateState", method = RequestMethod.PUT)
    @ResponseBody
    public HashMap<String, Object> yesPlan(@RequestParam("ids[]") Integer[] ids,@RequestParam int status) throws Exception
    {
        // Routes a bulk status change by target status: enable and disable go to
        // activeOrInactivePlan, approve and deny to approvePlan, and delete to delPlan.
        BaseUser baseUser = UserUtil.getCurrentUser();
        String user = baseUser.getName();
        PlanReqDto pro = new PlanReqDto();
        List<Integer> idList = Arrays.asList(ids);
        pro.setStatus(status);
        pro.setUserId(user);
        pro.setIds(idList);
        CommonBoolResDto operateResult = null;
        if( status==BaseConstants.PLAN_STATUS_ADVISABLE || status==BaseConstants.PLAN_STATUS_DISABLE)  //启用禁用
            operateResult = rebatePlanService.activeOrInactivePlan(pro);
        else if(status==BaseConstants.PLAN_STATUS_APPROVED_PASS || status==BaseConstants.PLAN_STATUS_APPROVED_DENY) //审核通过、拒绝
            operateResult = rebatePlanService.approvePlan(pro);
        else if(status == BaseConstants.PLAN_STATUS_DELETE){  //删除
            RebatePlanDto rpo = new RebatePlanDto();
            // Deletion handles a single plan, so only the first id of the array is deleted.
            rpo.setId(ids[0]);
            rpo.setUserId(user);
            operateResult = rebatePlanService.delPlan(rpo);
        }
        HashMap<String, Object> map = new HashMap<String, Object>();
        // Any other status leaves operateResult null and returns an empty map with neither result
        // nor errorMsg.
        if(null!=operateResult) {
          if(operateResult.isResult()) {
              map.put("result", true);
              return map;
          }
          map.put("result", false);
          map.put("errorMsg", operateResult.getErrorCode() + ":" + operateResult.getErrorMessage());
        }
        return map;
    }

    /**
     * 禁用计划
     *
     * @param id
     *            计划ID
     * @return Map<String,Object>
     */
    @RequestMapping(value = "/noPlan", method = RequestMethod.POST)
    @ResponseBody
    public HashMap<String, Object> noPlan(@RequestParam int id) throws Exception
    {
        // Disables one plan as the current user; a failure is logged with the id and thrown with
        // the service message.
        BaseUser baseUser = UserUtil.getCurrentUser();
        String user = baseUser.getName();
        PlanReqDto pro = new PlanReqDto();
        List<Integer> ids = new ArrayList<Integer>();
        ids.add(id);
        pro.setStatus(BaseConstants.PLAN_STATUS_DISABLE);
        pro.setUserId(user);
        pro.setIds(ids);
        CommonBoolResDto noPlanResult = rebatePlanService.activeOrInactivePlan(pro);
        if(noPlanResult.isResult() == false){
            log.error("禁用返利计划失败{}", id);
            throw new Exception(noPlanResult.getErrorMessage());
        }
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("result", noPlanResult);
        return map;
    }

    /**
     * 查询商户信息
     *
     * @param pageNo
     * @param salerId
     *            商户ID
     * @return Map<String,Object>
     */
    @RequestMapping(value = "/rebate_store_list", method = RequestMethod.GET)
    @ResponseBody
    public HashMap<String, Object> rebateStoreList(@RequestParam(required = false) int pageNo,
            @RequestParam(required = false) String salerId)
    {
        // Pages merchant plans ten at a time, optionally filtered by the merchant id text sent as
        // content; a null reply from the service gives an empty map.
        int pageSize = 10;
        // 判断输入内容不为空
        String salerIdBack = null;
        if (!StringUtils.isEmpty(salerId))
        {
            salerIdBack = salerId;
        }
        PlanListReqDto ro = new PlanListReqDto();
        ro.setCurrentPage(pageNo);
        ro.setPageSize(pageSize);
        ro.setContent(salerIdBack);
        PagedList<RebatePlanDto> planList = rebatePlanService.getMerchantPlanList(ro);
        HashMap<String, Object> resMap = new HashMap<String, Object>();
        if (null != planList)
        {
            resMap.put("result", planList.getList());
            resMap.put("total", planList.getItemCount());
        }
        return resMap;
    }

    /**
     * Exports plan type 3 plans for one merchant, or with no merchant filter when salerId is
     * empty; page 1 with a page size of 65535 fetches them in one call.
     */
    @RequestMapping(value = "/export_rebate_store_list", method = RequestMethod.POST)
    @ResponseBody
    public void exportRebateStoreList(@RequestParam(required = false) String salerId,
            HttpServletResponse response, HttpServletRequest request)
    {
        // 判断输入内容不为空
        String sellerIdBack = null;
        if (!StringUtils.isEmpty(salerId))
        {
            sellerIdBack = salerId;
        }
        PlanListReqDto dto = new PlanListReqDto();
        dto.setMerchantId(sellerIdBack);
        dto.setPlanType(3);
        dto.setPageSize(65535);
        dto.setCurrentPage(1);
        List<RebatePlanDto> rebatePlanDtos = rebatePlanService.getXPOPPlanList(dto).getList();
        // 排序
        Collections.sort(rebatePlanDtos, new Comparator<RebatePlanDto>() {
            // The sort must run before the label list below is built, because ExcelUtil pairs each
            // row with the label map at the same index.
            public int compare(RebatePlanDto o1, RebatePlanDto o2)
            {
                return o1.getId() > o2.getId() ? 1 : -1;
            }
        });
        List<Map<String, String>> extendPropertiesList = new ArrayList<>(rebatePlanDtos.size());
        // Status codes 1 to 7 index this array as status minus one, so 1 prints 新建 and 7 prints
        // 过期; the delete status is tested first and printed as 删除.
        String[] statusLabels = { "新建", "审批中", "审批通过", "审批不通过", "启用", "禁用", "过期" };
        for (RebatePlanDto rebatePlanDto : rebatePlanDtos)
        {
            Map<String, String> extendProperties = new HashMap<>();
            // The flow label comes from RebateFlow.getLabel for the plan's flow code.
            extendProperties.put("flowLabel", RebateFlow.getLabel(rebatePlanDto.getFlow()));
            extendProperties.put("statusLabel",
                    rebatePlanDto.getStatus() == BaseConstants.PLAN_STATUS_DELETE ? "删除"
                            : statusLabels[rebatePlanDto.getStatus() - 1]);
            extendPropertiesList.add(extendProperties);
        }
        // statusLabel and flowLabel are the keys of the extra property maps passed to ExcelUtil
        // with the rows; the other names are read from the DTOs.
        String[] propNames = { "merchantScopes", "merchantName", "createTime", "name", "statusLabel",
                "flowLabel", "rebateAmount", "rebateLevel" };
        String[] titleNames = { "店铺ID", "店铺名称", "最新设置时间", "返利计划名称", "状态", "关联流程", "已返利总金额",
                "返利层级" };
        String mergeTitle = "运营平台返利商户列表导出";
        ExcelUtil.listToExcel(mergeTitle, mergeTitle, propNames, titleNames, rebatePlanDtos, request,
                response, extendPropertiesList);
        return;
    }

    /**
     * 查询商户信息
     *
     * @param id
     *            商户ID
     * @return Map<String,Object>
     */
    @RequestMapping(value = "/saler_Info", method = RequestMethod.GET)
    @ResponseBody
    public HashMap<String, Object> salerInfo(int pageNo, @RequestParam String id) throws Exception
    {
        // 设置分页信息，每页显示条数不能从页面传递过来，只能从后台获取
        int pageSize = 10;
        // Pages one merchant's plan type 3 plans; unlike rebateStoreList, the whole paged list
        // goes under result and a null reply throws.
        PlanListReqDto dto = new PlanListReqDto();
        dto.setMerchantId(id);
        dto.setPlanType(3);
        dto.setPageSize(pageSize);
        dto.setCurrentPage(pageNo);
        CommonPagedList<RebatePlanDto> planDetailList = rebatePlanService.getXPOPPlanList(dto);
        if (planDetailList == null)
        {
            log.error("根据Id获取商户详情失败{},{}", pageNo, id);
            throw new Exception("");
        }
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("result", planDetailList);
        map.put("total", planDetailList.getItemCount());
        return map;
    }

    /**
     * 查询商品信息
     *
     * @param id
     *            计划ID
     * @return Map<String,Object>
     */
    @RequestMapping(value = "/commodity_list", method = RequestMethod.GET)
    @ResponseBody
    public HashMap<String, Object> commodityList(int pageNo, int id, String name) throws Exception
    {
        // 设置分页信息，每页显示条数不能从页面传递过来，只能从后台获取
        int pageSize = 10;
        // Pages a plan's goods, optionally filtered by name, then sets each row's price range from
        // its SKU prices minus the item's discount.
        PlanCommodityReqDto dto = new PlanCommodityReqDto();
        dto.setPlanId(id);
        dto.setName(name);
        dto.setPageSize(pageSize);
        dto.setCurrentPage(pageNo);
        CommonPagedList<RebatePlanCommodityDto> planCommodityList =
                rebatePlanService.getCommodityList(dto);
        // 查询商品的最高价格和最低价格
        List<RebatePlanCommodityDto> list = planCommodityList.getList();
        if (list != null && list.size() > 0)
        {
            for (RebatePlanCommodityDto rpd : list)
            {
                // Row ids are item ids and must parse as long, and each row costs two remote
                // calls. Example: SKU prices 1000 and 800 with a discount of 100 give a high price
                // of 900 and a low price of 700; a failed lookup falls back to 0 in
                // getSkuHighestPrice or getDownPrice.
                Map<String, Integer> map = getSkuHighestPrice(Long.parseLong(rpd.getId()));
                int downPrice = getDownPrice(Long.parseLong(rpd.getId()));
                int skuHighestPrice = map.get("skuHighestPrice") - downPrice;
                int skuLowestPrice = map.get("skuLowestPrice") - downPrice;
                rpd.setHighPrice(skuHighestPrice); // 最高价
                rpd.setLowPrice(skuLowestPrice); // 最低价
            }
        }
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("result", planCommodityList);
        map.put("total", planCommodityList.getItemCount());
        return map;
    }

    @RequestMapping(value = "/addSaler", method = RequestMethod.POST)
    @ResponseBody
    public HashMap<String, Object> addSaler(String percent, Integer flow, Integer planType,
            String validateStart,
            String validateEnd, String productScope, String salerScope, String planName,
            Integer templateId,
            String templateName, Integer rebateLevel, String rebateLevelValues, Integer table550,
            Integer table551, Integer table552, Integer table553, Integer table554, Integer table540,
            Integer table541, Integer table542, Integer table543, Integer table530, Integer table531,
            Integer table532, Integer table520, Integer table521, Integer table510) throws Exception
    {
        // Creates a merchant-side plan straight from the form rather than through
        // getRebatePlanDto: role 1, the chosen template, the parsed times, product and merchant
        // scope, ratio tables for the chosen level and the percent as a whole number.
        RebatePlanDto rro = new RebatePlanDto();
        BaseUser baseUser = UserUtil.getCurrentUser();
        String userID = baseUser.getName();

        rro.setSetRole(1);
        rro.setFlow(flow);
        rro.setName(planName);
        rro.setTemplateId(templateId);
        rro.setTemplateName(templateName);
        // DateUtils.parseDate throws ParseException unless both times match yyyy-MM-dd HH:mm:ss,
        // so a value without seconds is rejected.
        rro.setValidStartTime(
                DateUtils.parseDate(validateStart, new String[] { "yyyy-MM-dd HH:mm:ss" }));
        rro.setValidEndTime(
                DateUtils.parseDate(validateEnd, new String[] { "yyyy-MM-dd HH:mm:ss" }));
        rro.setRebateLevel(rebateLevel);

        // 设置商品范围
        List<Map<String, Object>> productScopeBack = JsonUtil.Json2ListMap(productScope);
        List<RebatePlanCommodityPo> commodity = Lists.newArrayList();
        for (Map<String, Object> map : productScopeBack)
        {
            // Here the level from the JSON is stored as the type unchanged, whereas
            // getRebatePlanDto adds one to it; planType and flow are copied onto each commodity.
            RebatePlanCommodityPo rpcp =
                    new RebatePlanCommodityPo(
                            Integer.valueOf(String.valueOf(map.get("level"))), String
                                    .valueOf(map.get("id")), planType, flow);
            rpcp.setName(String.valueOf(map.get("name")));
            commodity.add(rpcp);
        }
        rro.setPlanCommoditys(commodity);
        // 设置商户范围
        List<Map<String, Object>> salerScopeBack = JsonUtil.Json2ListMap(salerScope);// 取出来所有的商户范围
        for (Map<String, Object> map : salerScopeBack)
        {
            rro.setMerchantScopes(map.get("id").toString()); // id
            rro.setMerchantName(map.get("name").toString()); // name
        }
        HashMap<String, Object> valMap = new HashMap<String, Object>();
        dealRatios(rebateLevelValues, valMap);
        rro.setUserId(userID);
        rro.setRebateContext(1);
        rro.setCreateTime(new Date());
        rro.setPlanType(planType);

        // Level n stores rows 1 to n, where row k takes the k fields from table5k0 onward plus the
        // rest of 100 under key k+1. Example: level 2 with table510=40, table520=30 and
        // table521=20 gives {1={1=40, 2=60}, 2={1=30, 2=20, 3=50}}. Other levels leave ratioMaps
        // unset.
        if(rebateLevel==5){	//5级返利
        	Map<Integer,Map<Integer,Integer>> ratioMap=Maps.newHashMap();
        	ratioMap.put(1, getMap(1,table510));
        	ratioMap.put(2, getMap(1,table520,table521));
        	ratioMap.put(3, getMap(1, table530,table531,table532));
        	ratioMap.put(4, getMap(1, table540,table541,table542,table543));
        	ratioMap.put(5, getMap(1, table550,table551,table552,table553,table554));
        	rro.setRatioMaps(ratioMap);
        }else if(rebateLevel==4){	//4级返利
        	Map<Integer,Map<Integer,Integer>> ratioMap=Maps.newHashMap();
        	ratioMap.put(1, getMap(1,table510));
        	ratioMap.put(2, getMap(1,table520,table521));
        	ratioMap.put(3, getMap(1, table530,table531,table532));
        	ratioMap.put(4, getMap(1, table540,table541,table542,table543));
        	rro.setRatioMaps(ratioMap);
        }else if(rebateLevel==3){
        	Map<Integer,Map<Integer,Integer>> ratioMap=Maps.newHashMap();
        	ratioMap.put(1, getMap(1,table510));
        	ratioMap.put(2, getMap(1,table520,table521));
        	ratioMap.put(3, getMap(1, table530,table531,table532));
        	rro.setRatioMaps(ratioMap);
        }else if(rebateLevel==2){
        	Map<Integer,Map<Integer,Integer>> ratioMap=Maps.newHashMap();
        	ratioMap.put(1, getMap(1,table510));
        	ratioMap.put(2, getMap(1,table520,table521));
        	rro.setRatioMaps(ratioMap);
        }else if(rebateLevel==1){
        	Map<Integer,Map<Integer,Integer>> ratioMap=Maps.newHashMap();
        	ratioMap.put(1, getMap(1,table510));
        	rro.setRatioMaps(ratioMap);
        }
        // percent is a decimal fraction: 0.15 becomes 15, and intValue drops further decimals, so
        // 0.155 also becomes 15. An empty percent leaves rebateRatio unset.
        if (!StringUtils.isEmpty(percent))
        {
            BigDecimal bd = new BigDecimal(percent);
            BigDecimal rd = bd.multiply(new BigDecimal("100"));
            rro.setRebateRatio(rd.intValue());
        }
        CommonBoolResDto addSalerResult = rebatePlanService.addPlan(rro);

        if(addSalerResult.isResult() == false)
        {
            log.error(addSalerResult.getErrorMessage());
            throw new JsonResponseException(addSalerResult.getErrorMessage());
        }
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("result",addSalerResult);
        return map;
    }

    /**
     * 启用
     *
     * @param id
     *            商户ID
     * @return Map<String,Object>
     */
    @RequestMapping(value = "/goSaler", method = RequestMethod.POST)
    @ResponseBody
    public HashMap<String, Object> goSaler(String id) throws Exception
    {
        // Enables a merchant's rules as the current user; an empty id is sent as null. A failure
        // comes back as result false with errorMsg instead of an exception.
        String idBack = null;
        if (id != null && id.length() > 0)
        {
            idBack = id;
        }
        BaseUser baseUser = UserUtil.getCurrentUser();
        String user = baseUser.getName();
        RuleReqDto rro = new RuleReqDto();
        rro.setMerchantId(idBack);
        rro.setStatus(1); // 启用
        rro.setUserId(user);
        CommonBoolResDto goSalerResult = rebatePlanService.activeOrInactiveRule(rro);
        HashMap<String, Object> map = new HashMap<String, Object>();
        if(goSalerResult.isResult()){
            map.put("result",true);
            return map;
        }
        map.put("result",false);
        map.put("errorMsg",goSalerResult.getErrorCode()+":"+goSalerResult.getErrorMessage());
        return map;
    }

    /**
     * 停用
     *
     * @param id
     *            商户ID
     * @return Map<String,Object>
     */
    @RequestMapping(value = "/noSaler", method = RequestMethod.POST)
    @ResponseBody
    public HashMap<String, Object> noSaler(String id) throws Exception
    {
        // Same as goSaler but sends status 2.
        String idBack = null;
        if (id != null && id.length() > 0)
        {
            idBack = id;
        }

        BaseUser baseUser = UserUtil.getCurrentUser();
        String user = baseUser.getName();
        RuleReqDto rro = new RuleReqDto();
        rro.setMerchantId(idBack);
        rro.setStatus(2); // 2表示禁用
        rro.setUserId(user);
        CommonBoolResDto noSalerResult = rebatePlanService.activeOrInactiveRule(rro);
        HashMap<String, Object> map = new HashMap<String, Object>();
        if(noSalerResult.isResult()){
            map.put("result",true);
            return map;
        }
        map.put("result",false);
        map.put("errorMsg",noSalerResult.getErrorCode()+":"+noSalerResult.getErrorMessage());
        return map;
    }

    /**
     * 删除
     *
     * @param id
     * @return Map<String,Object>
     */
    @RequestMapping(value = "/delSaler", method = RequestMethod.POST)
    @ResponseBody
    public HashMap<String, Object> delSaler(int id) throws Exception
    {
        // Deletes one merchant rule by id with the current user's name on the DTO; a failure is
        // logged and thrown with the service message.
        BaseUser baseUser = UserUtil.getCurrentUser();
        String user = baseUser.getName();
        RebateRuleDto rro = new RebateRuleDto();
        rro.setGomeId(user);
        rro.setId(id);
        CommonBoolResDto delSalerResult = rebatePlanService.delRule(rro);
        if(delSalerResult.isResult() == false)
        {
            log.error("failed to delete plan by id {}", id);
            throw new Exception(delSalerResult.getErrorMessage());
        }
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("result", delSalerResult);
        return map;
    }

    /**
     * 查询预算计划
     *
     * @param pageNo
     * @param budgetId
     *            预算号
     * @return Map<String,Object>
     */
    @RequestMapping(value = "/plan_budget_list", method = RequestMethod.GET)
    @ResponseBody
    public HashMap<String, Object> rebateBudgetList(int pageNo, String budgetId)
    {
        // Pages budgets ten at a time, optionally filtered by budget number; a null reply gives an
        // empty map.
        int pageSize = 10;
        // 判断输入内容不为空
        String budgetIdBack = null;
        if (budgetId != null && budgetId.length() > 0)
        {
            budgetIdBack = budgetId;
        }
        RebateEstimateDto ro = new RebateEstimateDto();
        ro.setCurrentPage(pageNo);
        ro.setPageSize(pageSize);
        ro.setEstimateNo(budgetIdBack);
        CommonPagedList<RebateEstimateDto> estimateList = rebatePlanService.getEstimateList(ro);
        HashMap<String, Object> resMap = new HashMap<String, Object>();
        if (null != estimateList)
        {
            resMap.put("result", estimateList.getList());
            resMap.put("total", estimateList.getItemCount());
        }
        return resMap;
    }

    @RequestMapping(value = "/export_plan_budget_list", method = RequestMethod.POST)
    @ResponseBody
    public void exportRebateBudgetList(String budgetId, HttpServletResponse response,
            HttpServletRequest request)
    {
        // Fetches up to 65535 budgets in one page for the export; each column is read by name from
        // the budget DTOs.
        String budgetIdBack = null;
        if (budgetId != null && budgetId.length() > 0)
        {
            budgetIdBack = budgetId;
        }
        RebateEstimateDto ro = new RebateEstimateDto();
        ro.setEstimateNo(budgetIdBack);
        ro.setCurrentPage(1);
        ro.setPageSize(65535);
        CommonPagedList<RebateEstimateDto> estimateList = rebatePlanService.getEstimateList(ro);
        String[] propNames = { "estimateNo", "planList", "validStartTime", "validEndTime",
                "amountTotal", "name" };
        String[] titleNames = { "预算号", "返利计划名称", "有效期(起)", "有效期(至)", "预算总金额", "预算名称" };
        String mergeTitle = "运营平台返利预算列表导出";
        ExcelUtil.listToExcel(mergeTitle, mergeTitle, propNames, titleNames,
                estimateList.getList(), request, response);
        return;
    }

    /**
     * 可用预算号列表展示
     *
     * @param estimateTime
     *            预算时间
     * @return Map<String,Object>
     */
    @RequestMapping(value = "/rebate_estimate_no_list", method = RequestMethod.GET)
    @ResponseBody
    public HashMap<String, Object> showEstimateNoList(String estimateTime) throws Exception
    {
        // Requires a budget time and returns the budget numbers the service finds for it; a null
        // list throws with an empty message.
        if(null == estimateTime || "".equals(estimateTime)){
            throw new JsonResponseException("请选择预算时间~");
        }
        List<String> estimateNoList = rebatePlanService.getEstimateNoByDate(estimateTime);
        if (estimateNoList == null)
        {
            log.error("获取返利预算号列表失败!");
            throw new Exception("");
        }
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("result", estimateNoList);
        return map;
    }

    /**
     * 可用预算信息展示
     *
     * @param estimateTime
     *            预算时间
     * @return Map<String,Object>
     */
    @RequestMapping(value = "/rebate_estimateno_time_list", method = RequestMethod.GET)
    @ResponseBody
    public HashMap<String, Object> showEstimateList(String estimateTime, String estimateNo)
            throws Exception
    {
        // Both budget time and number are required; the reply holds the matching budget rows
        // without a total.
        if(StringUtils.isEmpty(estimateTime)){
            throw new JsonResponseException("请选择预算时间~");
        }
        if(StringUtils.isEmpty(estimateNo)){
            throw new JsonResponseException("请选择预算号~");
        }
        RebateEstimateDto dto = new RebateEstimateDto();
        dto.setEstimateNo(estimateNo);
        dto.setEstimateDate(estimateTime);
        PagedList<RebateEstimateDto> estimateList = rebatePlanService.estimateList(dto);
        if (estimateList == null)
        {
            log.error("获取返利预算号列表失败!");
            throw new Exception("");
        }
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("result", estimateList.getList());
        return map;
    }

    /**
     * 方法处理参数，调整比例内容，按层级放入resMap
     *
     * @param ratios
     *            比例值
     */
    private void dealRatios(String ratios, HashMap<String, Object> resMap)
    {
        // Parses a stored ratio string whose levels appear as N={...} into maps under zero to
        // five. A null or empty string leaves resMap untouched.
        if (ratios == null || ratios.length() == 0)
            return;
        // Level digits followed by = are replaced with words so each level's block has its own
        // marker; since the replacement runs over the whole string, keys inside the braces are
        // renamed too. Example: 1={1=50, 2=50} becomes one={one=50,two=50}.
        ratios = ratios.replace(" ", "").replaceAll("1=", "one=").replaceAll("2=", "two=")
                .replaceAll("3=", "three=").replaceAll("4=", "four=").replaceAll("0=", "zero=")
                .replaceAll("5=", "five=");
        if (ratios.contains("zero={"))
        {
            String temp = ratios;
            // The offset added to indexOf is the length of the marker word plus =, so the
            // substring starts at the opening brace; it ends at the first closing brace, so a
            // level's block must not contain nested braces. JsonUtil then turns the block into a
            // map.
            int i = temp.indexOf("zero={");
            i = i + 5;
            String s = temp.substring(i);
            int j = s.indexOf("}") + 1;
            resMap.put("zero", JsonUtil.json2Map(JsonUtil.toJsonStr(s.substring(0, j))));
        }
        if (ratios.contains("one={"))
        {
            // The other blocks repeat the same steps with their own offsets: 4 for one= and two=,
            // 6 for three=, 5 for four= and five=.
            String temp = ratios;
            int i = temp.indexOf("one={");
            i = i + 4;
            String s = temp.substring(i);
            int j = s.indexOf("}") + 1;
            resMap.put("one", JsonUtil.json2Map(JsonUtil.toJsonStr(s.substring(0, j))));
        }
        if (ratios.contains("two={"))
        {
            String temp = ratios;
            int i = temp.indexOf("two={");
            i = i + 4;
            String s = temp.substring(i);
            int j = s.indexOf("}") + 1;
            resMap.put("two", JsonUtil.json2Map(JsonUtil.toJsonStr(s.substring(0, j))));
        }
        if (ratios.contains("three={"))
        {
            String temp = ratios;
            int i = temp.indexOf("three={");
            i = i + 6;
            String s = temp.substring(i);
            int j = s.indexOf("}") + 1;
            resMap.put("three", JsonUtil.json2Map(JsonUtil.toJsonStr(s.substring(0, j))));
        }
        if (ratios.contains("four={"))
        {
            String temp = ratios;
            int i = temp.indexOf("four={");
            i = i + 5;
            String s = temp.substring(i);
            int j = s.indexOf("}") + 1;
            resMap.put("four", JsonUtil.json2Map(JsonUtil.toJsonStr(s.substring(0, j))));
        }
        if (ratios.contains("five={"))
        {
            String temp = ratios;
            int i = temp.indexOf("five={");
            i = i + 5;
            String s = temp.substring(i);
            int j = s.indexOf("}") + 1;
            resMap.put("five", JsonUtil.json2Map(JsonUtil.toJsonStr(s.substring(0, j))));
        }

    }

    /**
     * 获取可用返利模板列表
     * 
     * @param pageNo
     * @param pageSize
     * @return
     */
    @RequestMapping(value = "/plan_templates", method = RequestMethod.GET)
    @ResponseBody
    public List getTemplates(Integer pageNo, Integer pageSize)
    {
        // Pages merchant templates and returns them as VOs whose ratio strings dealRatios has
        // spread into ratioMap; the list is empty when the service reports a page size of zero or
        // less.
        MerchantTemplateListReqDto paramDto = new MerchantTemplateListReqDto();
        paramDto.setCurrentPage(pageNo);
        paramDto.setPageSize(pageSize);

        PagedList<RebateMerchantTemplateDto> res =
                rebatePlanService.getMerchantTemplateDetailList(paramDto);
        List<RebateMerchantTemplateDtoVo> resList = new ArrayList<RebateMerchantTemplateDtoVo>();
        // Only the current page is converted; paging totals from the service are not returned.
        if (res.getPageSize() > 0)
        {
            List<RebateMerchantTemplateDto> list = res.getList();
            for (RebateMerchantTemplateDto rebateMerchantTemplateDto : list)
            {
                RebateMerchantTemplateDtoVo vo = new RebateMerchantTemplateDtoVo();
                BeanUtils.copyProperties(rebateMerchantTemplateDto, vo);

                HashMap<String, Object> map = new HashMap<String, Object>();
                dealRatios(vo.getRatios(), map);
                vo.setRatioMap(map);

                resList.add(vo);
            }
        }
        return resList;
    }

    /**
     * 获取返利计划类型
     * 
     * @return
     */
    @RequestMapping(value = "/rebate_plan_types", method = RequestMethod.GET)
    @ResponseBody
    public List<Map<String, Object>> rebatePlanTypes()
    {
        // Returns RebatePlanType.asList as it is.
        return RebatePlanType.asList;
    }

    @RequestMapping(value = "/{id}/{templateId}/shop-items", method = RequestMethod.GET)
    @ResponseBody
    public Response<?> shopItems(Integer pageSize, Integer pageNo, @PathVariable("id") Long id,
            @PathVariable("templateId") Integer templateId)
    {
        // Pages the shop's items with status 1, then marks those already chosen under the
        // template. When none are chosen, or the item paging fails, the item service's response is
        // returned unchanged.
        Map<String, Object> map = new HashMap<>();
        map.put("shopId", id);
        map.put("status", 1);
        Response<Paging<Item>> r = itemReadService.pagingItems(pageNo, pageSize, map);
        log.info("rebate.saler.shopItems,{}", r.getError());

        Response<?> res = r;

        if (r.isSuccess())
        {
            List<Item> items = r.getResult().getData();
            List<String> itemIds = new ArrayList<String>();
            for (Item item : items)
            {
                itemIds.add(String.valueOf(item.getId()));
            }

            ItemListReqDto dto = new ItemListReqDto();
            dto.setTemplateId(templateId);
            dto.setMerchantId(String.valueOf(id));
            dto.setItems(itemIds);
            // The plan service receives this page's item ids and returns, as strings, those
            // already selected for this template and merchant.
            Set<String> existItemIds = rebatePlanService.getSelectedItems(dto);
            // 检查是否已选

            if (existItemIds.size() > 0)
            {
                List<ItemVo> itemVos = new ArrayList<ItemVo>();
                for (Item item : items)
                {
                    ItemVo v = new ItemVo();
                    BeanUtils.copyProperties(item, v);

                    // Each item is checked against every selected id, parsed back to Long so it
                    // can equal the item's Long id.
                    for (Iterator<String> it = existItemIds.iterator(); it.hasNext();)
                    {
                        Long existId = Long.valueOf(it.next());
                        if (existId.equals(item.getId()))
                        {
                            v.setHasSelected(1);
                        }
                    }
                    itemVos.add(v);
                }
                // The new response takes the original's fields through BeanUtils, then its page
                // data is replaced by the flagged VOs, so success state and totals come from the
                // item paging.
                Response<Paging<ItemVo>> rVo = new Response<>();
                BeanUtils.copyProperties(r, rVo);
                rVo.getResult().setData(itemVos);
                res = rVo;
            }
        }
        return res;
    }

    /**
     * Builds the plan DTO for addPlan (isAdd true) and updatePlan (isAdd false): times, budget,
     * product and merchant scopes, type and flow, ratio tables via setRebateLevel, ratio and
     * amount as whole numbers times 100, and the threshold. Only a nonempty productScope sets
     * planCommoditys, and userId is the current user's name or an empty string when there is no
     * user.
     */
    public RebatePlanDto getRebatePlanDto(Integer planType, Integer flow, String name,
            String estimateNo, String validStartTime, String validEndTime, String salerScope,
            String productScope, Integer estimateAmount, String rebateRatio, Integer subValidDay,
            Integer rebateLevel, Integer commonuser, Integer gomeuser, Integer merchantuser,
            Integer table440, Integer table441, Integer table442, Integer table443,
            Integer table430, Integer table431, Integer table432, Integer table420, Integer table421,
            Integer table410, String rebateAmount, Integer rebateThreshold, boolean isAdd)
    {

        RebatePlanDto rpd = new RebatePlanDto();
        BaseUser user = UserUtil.getCurrentUser();
        String userId = user == null ? "" : user.getName();
        // PubMethod.strToDate parses both times as yyyy-MM-dd HH:mm:ss; the parsed dates also feed
        // the edit-mode scope query below.
        Date stime = PubMethod.strToDate(validStartTime, "yyyy-MM-dd HH:mm:ss");
        Date etime = PubMethod.strToDate(validEndTime, "yyyy-MM-dd HH:mm:ss");
        List<RebatePlanCommodityPo> list = new ArrayList<RebatePlanCommodityPo>();
        if (isAdd)
        {
            // In add mode estimateNo is slash-separated: the first segment becomes estimateTime
            // and the fourth the budget number, so fewer than four segments throws
            // ArrayIndexOutOfBoundsException. In edit mode the string is stored whole and
            // estimateTime stays unset.
            String estNo = estimateNo.split(SEPERATOR)[3];
            String estTime = estimateNo.split(SEPERATOR)[0];
            rpd.setEstimateTime(estTime);
            rpd.setEstimateNo(estNo);
        } else
        {
            rpd.setEstimateNo(estimateNo);
        }
        if (productScope != null && productScope.length() > 0)
        {
            List<Map<String, Object>> productScopeBack = JsonUtil.Json2ListMap(productScope);
            for (Map<String, Object> map : productScopeBack)
            {
                String commodityName = MapUtils.getString(map, "name");
                // The page sends zero-based levels, so one is added before storing; Product and
                // rebatePlanCheck subtract it again on the way back. Example: level 0 in the JSON
                // is stored as type 1.
                Integer level = MapUtils.getInteger(map, "level") + 1;
                String id = MapUtils.getString(map, "id");
                RebatePlanCommodityPo rpcp = new RebatePlanCommodityPo();
                // 编辑的情况下，商品范围只传递新添加的商品
                if (!isAdd)
                {
                    // The platform scopes for this type, flow and period are fetched again for
                    // every product, and a product is kept only if no returned entry has the same
                    // level and id.
                    List<Map<Integer, String>> result = rebateDetailService
                            .getPlatGoodsScopes(planType, flow, stime, etime, 0);
                    boolean flag = false;
                    for (int i = 0; i < result.size(); i++)
                    {
                        Map<Integer, String> integerStringMap = result.get(i);
                        Set<Integer> integers = integerStringMap.keySet();
                        for (Integer key : integers)
                        {
                            String commId = integerStringMap.get(key);
                            if (key == level && id.equals(commId))
                            {
                                flag = true;
                                break;
                            }
                        }
                        if (flag)
                        {
                            break;
                        }
                    }
                    if (!flag)
                    {
                        rpcp.setName(commodityName);
                        rpcp.setType(level);
                        rpcp.setId(id);
                        list.add(rpcp);
                    }
                } else
                {
                    rpcp.setName(commodityName);
                    rpcp.setType(level);
                    rpcp.setId(id);
                    list.add(rpcp);
                }
            }
            rpd.setPlanCommoditys(list);
        }
        rpd.setValidStartTime(stime);
        rpd.setValidEndTime(etime);
        // Calculation and thaw nodes default to 1; plan type 6 uses thaw node 3.
        rpd.setCalcNode(1);
        rpd.setThawNode(1);
        if (6 == planType)
            rpd.setThawNode(3);
        // 计划类型
        rpd.setPlanType(planType);
        // 设置计划名称
        rpd.setName(name);
        // 设置预算金额
        if (estimateAmount != null)
            rpd.setEstimateAmount(Long.valueOf(estimateAmount));
        // 适用商户范围
        if (salerScope != null && salerScope.length() > 0)
        {
            List<Map<String, Object>> salerScopeBack = JsonUtil.Json2ListMap(salerScope);// 取出来所有的商户范围
            String ids = "";
            if (salerScopeBack != null && salerScopeBack.size() > 0)
            {
                // Merchant ids are joined with commas in list order, the format setMerchantScops
                // and the exports split again; an empty list leaves merchantScopes unset.
                for (int i = 0; i < salerScopeBack.size(); i++)
                {
                    Map<String, Object> map = salerScopeBack.get(i);
                    if (i == 0) // salerId
                        ids += MapUtils.getString(map, "id");
                    else
                        ids += "," + MapUtils.getString(map, "id");
                }
                rpd.setMerchantScopes(ids);
            }
        }
        // Flow and plan type must be on the DTO before setRebateLevel runs, because it reads them
        // back from it; flow 3 and a null flow skip the ratio tables.
        rpd.setFlow(flow);
        if (null != flow && 3 != flow.intValue())
            setRebateLevel(rebateLevel, rpd, table440, table441, table442, table443, table430,
                    table431, table432, table420, table421, table410);
        // 设置返利比例
        BigDecimal bd = new BigDecimal("0");
        if (!StringUtils.isEmpty(rebateRatio))
            bd = new BigDecimal(rebateRatio);
        BigDecimal rd = bd.multiply(new BigDecimal("100"));
        int n = rd.intValue();
        rpd.setRebateRatio(n);
        // 设置用户ID
        rpd.setUserId(userId);
        rpd.setRebateContext(1);
        // Only a positive sub-validity day count is stored.
        if (subValidDay != null && subValidDay > 0)
            rpd.setSubValidDay(subValidDay);

        // 设置返利金额
        if (!StringUtils.isBlank(rebateAmount))
        {
            // The amount is stored times 100 with truncation, so 12.345 becomes 1234.
            BigDecimal ra = new BigDecimal(rebateAmount).multiply(new BigDecimal("100"));
            rpd.setRebateAmount(ra.intValue());
        }else {
            //未填写金额时，类型6流程12的返利金额设为0
            if(planType == 6 && flow == 12){
                // With no amount entered, only plan type 6 on flow 12 gets an explicit 0; other
                // plans leave the amount unset.
                rpd.setRebateAmount(0);
            }
        }
        // 设置返利门槛
        if (rebateThreshold != null)
        {
            rpd.setRebateThreshold(rebateThreshold);
        } else
        {
            // A missing threshold is stored as 0 rather than left null.
            rpd.setRebateThreshold(0);
        }
        return rpd;
    }

    /**
     * Picks the ratio table layout from the type and flow already on the DTO. Type 5 flow 8, types
     * 1 and 2 on flow 10, and type 6 on flows 11 and 12 get a one-row, one-based table and level
     * 1. Type 5 flow 9 uses the zero-based layout and other pairs the one-based layout, both with
     * the submitted level, where a null or non-positive level sets nothing. Type 5 on other flows
     * sets nothing.
     */
    private void setRebateLevel(Integer rebateLevel, RebatePlanDto rpd, Integer table440,
            Integer table441, Integer table442, Integer table443, Integer table430,
            Integer table431, Integer table432, Integer table420, Integer table421, Integer table410)
    {
        Integer planType = rpd.getPlanType();
        Integer flow = rpd.getFlow();
        if (5 == planType)
        {
            if (8 == flow)
            {
                Map<Integer, Map<Integer, Integer>> ratioMap =
                        getRatioMap(true, 1, table440, table441, table442, table443, table430,
                                table431, table432, table420, table421, table410);
                rpd.setRatioMaps(ratioMap);
                rpd.setRebateLevel(1);
            } else if (9 == flow)
            {
                // 设置返利层级
                if (rebateLevel != null && rebateLevel > 0)
                {
                    // 设置返利级别对应的比例值
                    Map<Integer, Map<Integer, Integer>> ratioMap =
                            getRatioMap(false, rebateLevel, table440, table441, table442, table443,
                                    table430, table431, table432, table420, table421, table410);
                    rpd.setRatioMaps(ratioMap);
                    rpd.setRebateLevel(rebateLevel);
                }
            }
        } else if ((1 == planType || 2 == planType) && 10 == flow)
        {
            Map<Integer, Map<Integer, Integer>> ratioMap =
                    getRatioMap(true, 1, table440, table441, table442, table443, table430,
                            table431, table432, table420, table421, table410);
            rpd.setRatioMaps(ratioMap);
            rpd.setRebateLevel(1);
        } else if (6 == planType && ((11 == flow) || (12 == flow)))
        {
            Map<Integer, Map<Integer, Integer>> ratioMap =
                    getRatioMap(true, 1, table440, table441, table442, table443, table430,
                            table431, table432, table420, table421, table410);
            rpd.setRatioMaps(ratioMap);
            rpd.setRebateLevel(1);
        } else
        {
            if (rebateLevel != null && rebateLevel > 0)
            {
                // 设置返利级别对应的比例值
                Map<Integer, Map<Integer, Integer>> ratioMap =
                        getRatioMap(true, rebateLevel, table440, table441, table442, table443,
                                table430, table431, table432, table420, table421, table410);
                rpd.setRatioMaps(ratioMap);
                rpd.setRebateLevel(rebateLevel);
            }
        }
    }
    /**
     * Builds rows for levels 1 to level: flag true keys them 1 to 5 with values from key 1, flag
     * false keys them 0 to 4 with values from key 0. Example with flag true and level 2:
     * {1={1=100}, 2={1=table421, 2=100-table421}}; with flag false: {0={0=100}, 1={0=table410,
     * 1=100-table410}}.
     */
    private Map<Integer, Map<Integer, Integer>> getRatioMap(boolean flag,  Integer level,Integer table440,
            Integer table441, Integer table442, Integer table443, Integer table430,
            Integer table431, Integer table432, Integer table420, Integer table421, Integer table410){
    	Map<Integer, Map<Integer, Integer>> ratioMap = Maps.newHashMap();
        // The first row takes no fields, so it gives the whole 100 to one key.
        if(level>=1){
        	if(flag){
        		ratioMap.put(1, getMap(1));  //一级
        	}else{
        		ratioMap.put(0, getMap(0));
        	}
        }
        // The two layouts read different fields: one-based rows use table421, table431-432 and
        // table441-443, zero-based rows table410, table420-421 and table430-432, and the fifth row
        // table440-443 in both.
        if(level>=2){
        	if(flag){
        		ratioMap.put(2, getMap(1,table421)); //二级
        	}else{
        		ratioMap.put(1,getMap(0,table410));
        	}
        }
        if(level>=3){
        	if(flag){
        		ratioMap.put(3, getMap(1, table431,table432)); //三级
        	}else{
        		ratioMap.put(2,getMap(0,table420,table421));
        	}
        }
        if(level>=4){
        	if(flag){
        		ratioMap.put(4, getMap(1, table441,table442,table443)); //四级
        	}else{
        		ratioMap.put(3,getMap(0, table430,table431,table432));
        	}
        }
        // The fifth level is key 5 in the one-based layout and key 4 in the zero-based one.
        if(level>=5){	//需要五级
        	ratioMap.put(flag ? 5 : 4, getMap(flag ? 1 : 0, table440,table441,table442,table443)); //五级
        }
        
        return ratioMap;
    }
    /**
     * 根据商品ID查询商品的降价金额
     *
     * @param itemId
     * @return
     */
    private int getDownPrice(long itemId)
    {
        // Returns the item's discount from the price service, or 0 when the call fails, has no
        // result or throws.
        int downPrice = 0;
        try
        {
            Response<ItemPriceDto> itemRes = gomeItemReadService.getItemPrices(itemId);
            if (itemRes.isSuccess())
            {

                ItemPriceDto downItem = itemRes.getResult();
                if (downItem != null)
                {
                    downPrice = downItem.getDiscount();
                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return downPrice;
    }

    /**
     * 根据商品ID查询商品的最高价和最低价
     *
     * @param itemId
     * @return
     */
    private Map<String, Integer> getSkuHighestPrice(long itemId)
    {
        // Scans the item's SKUs for the highest and lowest price; both stay 0 if the lookup fails
        // or throws.
        int skuHighestPrice = 0;
        int skuLowestPrice = 0;
        try
        {
            Response<ItemFullDetail> res = gomeItemReadService.findItemFullDetailById(itemId);
            if (res.isSuccess())
            {
                ItemFullDetail detail = res.getResult();
                if (detail != null)
                {
                    List<SkuWithLvPrice> skuWList = detail.getFullItem().getSkus();
                    int skuPrice = 0;
                    for (SkuWithLvPrice skuvo : skuWList)
                    {
                        Sku svo = skuvo.getSku();
                        skuPrice = svo.getPrice();
                        // 获取最高价
                        if (skuHighestPrice < skuPrice)
                        {
                            skuHighestPrice = skuPrice;
                        }
                        // 获取最低价
                        if (skuLowestPrice == 0)
                        {
                            // 0 means not yet set, so the first SKU seeds the minimum. Example:
                            // prices 800, 1000 and 600 give a lowest price of 800, then 800 again,
                            // then 600, and a highest of 1000.
                            skuLowestPrice = skuPrice;
                            continue;
                        }
                        if (skuLowestPrice > skuPrice)
                        {
                            skuLowestPrice = skuPrice;
                        }
                    }
                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        Map<String, Integer> map = new HashMap<String, Integer>();
        map.put("skuHighestPrice", skuHighestPrice);
        map.put("skuLowestPrice", skuLowestPrice);
        return map;
    }

}
