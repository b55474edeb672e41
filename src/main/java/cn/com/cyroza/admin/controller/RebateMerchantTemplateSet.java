/*
 * Serves the admin JSON endpoints under /api/rebate_merchant_template_set for merchant rebate
 * templates: create, update, delete, detail, paged list, status and approval changes, and Excel
 * exports. Each handler builds a request DTO, passes it to the injected template or plan service,
 * and either returns the service result in a map or turns a false result into an exception or an
 * error entry. Create and update both go through getRebateTemplateDto, which turns the form's
 * per-level percentage fields into nested ratio maps (setRebateLevel, getRatioMap, getMap) and the
 * decimal ratios into a range string (getRatio). The detail endpoint works the other way,
 * rewriting the stored ratio text through getRatioMap(String) and dealRatios into maps keyed by
 * level name. Apart from the injected services, nothing is shared between requests.
 */
package cn.com.cyroza.admin.controller;

import cn.com.cyroza.admin.model.RebateMerchantTemplateDtoVo;
import cn.com.cyroza.admin.model.RebateMerchantTemplateFo;
import cn.com.cyroza.admin.model.RebatePlanDtoVo;
import cn.com.cyroza.admin.util.ExcelUtil;
import cn.com.cyroza.admin.util.JsonUtil;
import cn.com.cyroza.admin.util.PubMethod;
import cn.com.cyroza.item.service.GomeItemReadService;
import cn.com.cyroza.rebate.constants.BaseConstants;
import cn.com.cyroza.rebate.constants.RebateType;
import cn.com.cyroza.rebate.dubbo.service.man.IDubboRebateDetailService;
import cn.com.cyroza.rebate.dubbo.service.man.IDubboRebateMerchantTemplateService;
import cn.com.cyroza.rebate.dubbo.service.man.IDubboRebatePlanService;
import cn.com.cyroza.rebate.model.CommonBoolResDto;
import cn.com.cyroza.rebate.model.plan.MerchantTemplateListReqDto;
import cn.com.cyroza.rebate.model.plan.MerchantTemplateReqDto;
import cn.com.cyroza.rebate.model.plan.RebateMerchantTemplateDto;
import cn.com.cyroza.rebate.model.plan.RebatePlanDto;
import cn.com.cyroza.rebate.page.PagedList;
import cn.com.cyroza.shop.dto.ProtocolMessageDto;
import cn.com.cyroza.shop.service.XpopAccountFacade;
import cn.com.mx.cms.platform.service.ICMSPlatformManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gomeo2o.common.entity.CommonResultEntity;
import com.gomeo2o.facade.account.utils.StringUtils;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import io.terminus.common.exception.JsonResponseException;
import io.terminus.ecp.item.service.ItemReadService;
import io.terminus.ecp.shop.service.ShopReadService;
import io.terminus.pampas.common.BaseUser;
import io.terminus.pampas.common.UserUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.math.NumberUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/api/rebate_merchant_template_set")
public class RebateMerchantTemplateSet {

    private static final Logger log = LoggerFactory.getLogger(RebateMerchantTemplateSet.class);
    /**
     * Template service behind create, update, delete, detail, list, status and approval calls.
     * Each of these returns a CommonBoolResDto whose isResult() decides success.
     */
    @Autowired
    private IDubboRebateMerchantTemplateService rebateTemplateService;

    /**
     * Plan service, used only by the template-in-use check and by the plan-detail export.
     */
    @Autowired
    private IDubboRebatePlanService rebatePlanService;

    @Autowired
    private IDubboRebateDetailService rebateDetailService;

    @Autowired
    private ItemReadService itemReadService;

    @Autowired
    private ShopReadService shopReadService;

    @Autowired
    private GomeItemReadService gomeItemReadService;

    /**
     * Account facade used only by the plan-detail export, to fetch protocol rows for the plan's
     * merchant shops.
     */
    @Autowired
    private XpopAccountFacade xpopAccountFacade;

    @Autowired
    private ICMSPlatformManager cmsPlatformManager;

    /**
     * 新增 商家返利模板
     *
     * @param  fo
     * @return
     * @throws Exception
     */
    @RequestMapping(value = "/rebate_template_add", method = RequestMethod.POST)
    @ResponseBody
    public HashMap<String, Object> addTemplate(RebateMerchantTemplateFo fo) throws Exception {
        // The service result DTO is returned under "result". Failure never reaches the return,
        // because it throws first.
        HashMap<String, Object> result = new HashMap<String, Object>();
        //校验返利计划有效期时间
        checkValidateTime(fo.getValidStartTime(), fo.getValidEndTime());

        RebateMerchantTemplateDto rpd = getRebateTemplateDto(fo);

        // getRebateTemplateDto has already filled in the creator, times, ratio maps and ratio
        // range. Only the id and status are left unset for an add.
        CommonBoolResDto templateAddResult = rebateTemplateService.addTemplate(rpd);

        result.put("result", templateAddResult);
        if (!templateAddResult.isResult()) {
            log.error(templateAddResult.getErrorMessage());
            // A JsonResponseException carries the service's own error message back to the caller.
            throw new JsonResponseException(templateAddResult.getErrorMessage());
        }
        log.info("新增商家模板: " + JsonUtil.toJson(result));
        return result;
    }

    /**
     * 修改 商家返利模板
     *
     * @param  fo
     * @return
     * @throws Exception
     */
    @RequestMapping(value = "/rebate_template_update", method = RequestMethod.PUT)
    @ResponseBody
    public HashMap<String, Object> updateTemplate(RebateMerchantTemplateFo fo) throws Exception {

        HashMap<String, Object> result = new HashMap<String, Object>();
        // Repeats the null/empty check from checkValidateTime, but throws a plain Exception with
        // its own message. Whitespace-only strings pass both checks.
        if (null == fo.getValidStartTime() || null == fo.getValidEndTime() || "".equals(fo.getValidStartTime()) || "".equals(fo.getValidEndTime())) {
            throw new Exception("请选择返利商家模板有效期~");
        }
        // Uses the same builder as add, so an update request also carries the current user as
        // creator and a fresh create time. The id and status then come from the form.
        RebateMerchantTemplateDto rpd = getRebateTemplateDto(fo);
        rpd.setId(fo.getId());
        rpd.setStatus(fo.getStatus());

        CommonBoolResDto planAddResult = rebateTemplateService.updateTemplate(rpd);

        result.put("result", planAddResult);
        // The error message goes into the map even on success, where it is whatever the service
        // left in it.
        result.put("error", planAddResult.getErrorMessage());
        if (!planAddResult.isResult()) {
            log.error(planAddResult.getErrorMessage());
            throw new Exception(planAddResult.getErrorMessage());

        }
        log.info("修改返利商家模板: " + JsonUtil.toJson(result));
        return result;
    }

    /**
     * 根据id删除会用商家模板
     *
     * @param  id
     * @return
     * @throws Exception
     */
    @RequestMapping(value = "/delete_rebate_template", method = RequestMethod.GET)
    @ResponseBody
    public HashMap<String, Object> delRebateTemplate(@RequestParam int id) throws Exception {
        // The caller's login name goes into the creator field of the delete request. The service
        // receives it together with the id.
        BaseUser baseUser = UserUtil.getCurrentUser();
        String user = baseUser.getName();
        RebateMerchantTemplateDto rpo = new RebateMerchantTemplateDto();
        rpo.setId(id);
        rpo.setCreateGomeId(user);
        CommonBoolResDto delTemplateResult = rebateTemplateService.delTemplate(rpo);
        if (!delTemplateResult.isResult()) {
            log.error("删除消息失败!");
            throw new Exception(delTemplateResult.getErrorMessage());
        }
        HashMap<String, Object> resMap = new HashMap<String, Object>();
        resMap.put("result", delTemplateResult);
        log.info("删除返利模板: " + JsonUtil.toJson(resMap));
        return resMap;
    }


    /**
     * 模板详情
     *
     * @param  id
     * @return
     * @throws Exception
     */
    @RequestMapping(value = "/rebate_template_detail", method = RequestMethod.GET)
    @ResponseBody
    public HashMap<String, Object> templateDetail(@RequestParam int id) throws Exception {
        // The response map collects both the template VO under "result" and the ratio maps added
        // by dealRatios under keys such as "one" or "two17".
        HashMap<String, Object> map = new HashMap<String, Object>();
        RebateMerchantTemplateDto rpo = new RebateMerchantTemplateDto();
        rpo.setId(id);
        RebateMerchantTemplateDtoVo planVo = new RebateMerchantTemplateDtoVo();
        RebateMerchantTemplateDto planDetailById = rebateTemplateService.getTemplateDetail(rpo);
        // A missing template aborts the request with an exception. Nothing is put in the map.
        if (planDetailById == null) {
            log.error("根据Id获取返利商家模板详情失败{}!", id);
            throw new Exception("");
        }
        try {
            // Copy failures are only printed, so the VO keeps whatever properties were copied
            // before the failure.
            BeanUtils.copyProperties(planDetailById, planVo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!StringUtils.isBlank(planVo.getRatios())) {
            // For the combined share/distribution flow, the stored ratios hold two sections keyed
            // by the share and distribution codes. The share section is written under plain keys
            // such as "one", and the distribution section under keys with the flow number
            // appended, so the two sets of levels do not overwrite each other in one map.
            if (RebateType.sellerShare17Buy.getCode() == planVo.getFlow().intValue()) {
                Map<String, String> ratioMap = getRatioMap(planVo.getRatios());
                dealRatios(ratioMap.get(RebateType.merchantShareBuy.getCode() + ""), map);
                dealRatios(ratioMap.get(RebateType.merchantDistributionBuy.getCode() + ""), map, planVo.getFlow().intValue());
            } else {
                // Other flows store a single section, which is parsed straight into the plain
                // keys.
                dealRatios(planVo.getRatios(), map);
            }
        }
        planVo.setRebateRatio();
        map.put("result", planVo);
        log.info("根据Id查看返利模板详情: " + JsonUtil.toJson(map));
        return map;
    }

    /**
     * Rebuilds the key=value text that dealRatios expects from the two JSON sections. Each section
     * is parsed into a HashMap, printed with toString, then has colons turned into equals signs
     * and double quotes removed. A nested entry "1":{"1":30,"2":70} thus ends up in the
     * 1={1=30,2=70} shape. The returned map is keyed by the share and distribution codes as
     * strings.
     */
    private Map<String, String> getRatioMap(String ratios) {
        JSONObject jsonObj = JSONObject.parseObject(ratios);
        Map<String, String> m = Maps.newHashMap();
        Map<Integer, Map<Integer, Integer>> shareMap = JSONObject.parseObject(jsonObj.getString(RebateType.merchantShareBuy.getCode() + ""), HashMap.class);
        Map<Integer, Map<Integer, Integer>> distributionMap = JSONObject.parseObject(jsonObj.getString(RebateType.merchantDistributionBuy.getCode() + ""), HashMap.class);
        m.put(RebateType.merchantShareBuy.getCode() + "", shareMap.toString().replaceAll(":", "=").replaceAll("\"", ""));
        m.put(RebateType.merchantDistributionBuy.getCode() + "", distributionMap.toString().replaceAll(":", "=").replaceAll("\"", ""));
        return m;
    }

    /**
     * 根据查询条件获取返利商家模板
     *
     * @param  pageNo 页码
     * @param  name   计划名称
     * @param  flow   关联流程
     * @param  status 模板状态
     * @return
     */
    @RequestMapping(value = "/rebate_template_list", method = RequestMethod.GET)
    @ResponseBody
    public HashMap<String, Object> rebateTemplateList(@RequestParam int pageNo, String name, String flow, @RequestParam int status) {
        // The page size is fixed at 10. The caller chooses only the page number.
        int pageSize = 10;
        String nameBack = null;
        // An empty name is sent as null rather than "", so no empty name value is passed to the
        // service.
        if (name != null && name.length() > 0) {
            nameBack = name;
        }
        MerchantTemplateListReqDto plo = new MerchantTemplateListReqDto();
        plo.setName(nameBack);
        // A missing or non-numeric flow such as "abc" becomes 0.
        plo.setFlow(NumberUtils.toInt(flow, 0));
        plo.setStatus(status);
        plo.setCurrentPage(pageNo);
        plo.setPageSize(pageSize);

        PagedList<RebateMerchantTemplateDto> templateList = rebateTemplateService.getTemplateList(plo);
        HashMap<String, Object> resMap = new HashMap<String, Object>();
        // Only the current page's rows and the total item count are returned, under "result" and
        // "total".
        resMap.put("result", templateList.getList());
        resMap.put("total", templateList.getItemCount());
        log.info("返利模板列表: " + JsonUtil.toJson(resMap));
        return resMap;
    }

    /**
     * 禁用 返利商家模板
     *
     * @param  id 模板ID
     * @return
     * @throws Exception
     */
    @RequestMapping(value = "/disable_template", method = RequestMethod.POST)
    @ResponseBody
    public HashMap<String, Object> disableTemplate(@RequestParam int id) throws Exception {
        BaseUser baseUser = UserUtil.getCurrentUser();
        String user = baseUser.getName();
        MerchantTemplateReqDto pro = new MerchantTemplateReqDto();
        List<Integer> ids = new ArrayList<Integer>();
        ids.add(id);
        // Disabling is one case of activeOrInactiveTemplate, with the single id wrapped in a list
        // and the status fixed to the disable constant.
        pro.setStatus(BaseConstants.PLAN_STATUS_DISABLE);
        pro.setUserId(user);
        pro.setIds(ids);
        CommonBoolResDto noPlanResult = rebateTemplateService.activeOrInactiveTemplate(pro);
        if (!noPlanResult.isResult()) {
            log.error("禁用返利商家模板失败{}", id);
            throw new Exception(noPlanResult.getErrorMessage());
        }
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("result", noPlanResult);
        log.info("禁用返利模板: " + JsonUtil.toJson(map));
        return map;
    }

    /**
     * 审核结果: 通过
     *
     * @param  id 模板ID
     * @return
     */
    @RequestMapping(value = "/approved", method = RequestMethod.POST)
    @ResponseBody
    public HashMap<String, Object> approved(@RequestParam(value = "id", required = false) int id) {
        BaseUser user = UserUtil.getCurrentUser();
        String userName = user.getName();
        MerchantTemplateReqDto pro = new MerchantTemplateReqDto();
        List<Integer> ids = new ArrayList<Integer>();
        ids.add(id);
        pro.setUserId(userName);
        // Approval sends the pass status for one id through approveTemplate. unapproved differs
        // only in sending the deny status.
        pro.setStatus(BaseConstants.PLAN_STATUS_APPROVED_PASS);
        pro.setIds(ids);

        CommonBoolResDto approveTemplateResult = rebateTemplateService.approveTemplate(pro);
        HashMap<String, Object> map = new HashMap<String, Object>();
        // Unlike the other handlers, a failed approval does not throw. It returns result=false and
        // errorMsg as "code:message". Success returns early, so only failures reach the log line.
        if (approveTemplateResult.isResult()) {
            map.put("result", true);
            return map;
        } else {
            map.put("result", false);
            map.put("errorMsg", approveTemplateResult.getErrorCode() + ":" + approveTemplateResult.getErrorMessage());
        }
        log.info("审核通过: " + JsonUtil.toJson(map));
        return map;
    }

    /**
     * 审核结果:驳回
     *
     * @param  id 模板ID
     * @return
     * @throws Exception
     */
    @RequestMapping(value = "/unapproved", method = RequestMethod.POST)
    @ResponseBody
    public HashMap<String, Object> unapproved(@RequestParam(value = "id", required = false) int id) throws Exception {
        BaseUser user = UserUtil.getCurrentUser();
        String userName = user.getName();
        MerchantTemplateReqDto pro = new MerchantTemplateReqDto();
        List<Integer> ids = new ArrayList<Integer>();
        ids.add(id);
        pro.setUserId(userName);
        pro.setStatus(BaseConstants.PLAN_STATUS_APPROVED_DENY);
        pro.setIds(ids);
        // Same request as approved, except for the deny status. Results are mapped the same way:
        // true on success, and false plus "code:message" on failure.
        CommonBoolResDto approveTemplateResult = rebateTemplateService.approveTemplate(pro);
        HashMap<String, Object> map = new HashMap<String, Object>();
        if (approveTemplateResult.isResult()) {
            map.put("result", true);
            return map;
        } else {
            map.put("result", false);
            map.put("errorMsg", approveTemplateResult.getErrorCode() + ":" + approveTemplateResult.getErrorMessage());
        }
        log.info("审核驳回: " + JsonUtil.toJson(map));
        return map;
    }

    /**
     * 更改模板状态
     *
     * @param  ids     返利模板Id
     * @param  status  将要变至的状态
     * @return
     */
    @RequestMapping(value = "/status", method = RequestMethod.PUT)
    @ResponseBody
    public int updateStatus(@RequestParam("ids[]") Integer[] ids, @RequestParam(required = true) Integer status) {
        // The ids arrive under the parameter name "ids[]", the form an array-encoded request uses.
        // The whole list and the requested status go to the service in one call.
        List<Integer> idList = Arrays.asList(ids);
        BaseUser baseUser = UserUtil.getCurrentUser();
        String user = baseUser.getName();
        MerchantTemplateReqDto pro = new MerchantTemplateReqDto();
        pro.setIds(idList);
        pro.setStatus(status);
        pro.setUserId(user);
        CommonBoolResDto statusResult = rebateTemplateService.activeOrInactiveTemplate(pro);
        // Success returns the constant 1. Any failure throws a JsonResponseException with the
        // service message instead of returning a value.
        if (!statusResult.isResult()) {
            log.error(statusResult.getErrorMessage());
            throw new JsonResponseException(statusResult.getErrorMessage());
        }
        return 1;
    }

    /**
     * @function: 返利商家模板操作
     * @param status: 模块状态{3: 审核通过; 4: 审核驳回; 5: 禁用; 6: 启用; -1: 删除}
     * @param id: 返利商家模板id
     */
    @RequestMapping(value = "/operateState", method = RequestMethod.POST)
    @ResponseBody
    public HashMap<String, Object> operateState(@RequestParam int id, @RequestParam int status) throws Exception {
        CommonBoolResDto operateResult = null;
        BaseUser baseUser = UserUtil.getCurrentUser();
        String user = baseUser.getName();
        MerchantTemplateReqDto pro = new MerchantTemplateReqDto();
        List<Integer> idList = Lists.newArrayList();
        idList.add(id);
        pro.setIds(idList);
        pro.setStatus(status);
        pro.setUserId(user);
        // The status picks the service call. 5 and 6 go to activeOrInactiveTemplate, 3 and 4 to
        // approveTemplate, and -1 to delTemplate with the caller as creator. Any other value calls
        // nothing and leaves operateResult null.
        switch (status) {
        //启用或禁用
            case 6 : case 5 :
                operateResult = rebateTemplateService.activeOrInactiveTemplate(pro);
                break;
            //审核通过或者驳回
            case 3 : case 4 :
                operateResult = rebateTemplateService.approveTemplate(pro);
                break;
            //删除
            case -1 :
                RebateMerchantTemplateDto rpo = new RebateMerchantTemplateDto();
                rpo.setId(id);
                rpo.setCreateGomeId(user);
                operateResult = rebateTemplateService.delTemplate(rpo);
                break;
            default :
                break;
        }

        HashMap<String, Object> map = new HashMap<String, Object>();
        // There are three possible outputs: {result:true}, {result:false,
        // errorMsg:"code:message"}, or an empty map when the status matched no case.
        if (null != operateResult) {
            if (operateResult.isResult()) {
                map.put("result", true);
                return map;
            } else {
                map.put("result", false);
                map.put("errorMsg", operateResult.getErrorCode() + ":" + operateResult.getErrorMessage());
            }
        }
        return map;
    }


    /**
     * 查看当前商家模板是否被启用计划使用
     *
     * @param  id 商家模板ID
     * @return
     * @throws Exception
     */
    @RequestMapping(value = "/query_template_plan", method = RequestMethod.GET)
    @ResponseBody
    public HashMap<String, Object> isExistPlanByTemplateId(@RequestParam int id) throws Exception {
        // The plan service's result DTO is returned unchanged under "result". This endpoint does
        // no interpretation of its own.
        CommonBoolResDto result = rebatePlanService.isExistPlanByTemplateId(id);
        HashMap<String, Object> resMap = new HashMap<String, Object>();
        resMap.put("result", result);
        log.info("查存在启用计划: " + JsonUtil.toJson(resMap));
        return resMap;
    }


    /**
     * 统计结果导出
     *
     * @param  pageNo
     * @param  name   计划名称
     * @param  flow   关联流程
     * @param  status 计划状态
     * @return
     */
    @RequestMapping(value = "/export_rebate_template", method = RequestMethod.POST)
    @ResponseBody
    public void exportRebateTemplateList(@RequestParam int pageNo, String name, String flow, @RequestParam int status, HttpServletResponse response, HttpServletRequest request) {
        // Fetches in two rounds. The first call, page 1 with size 20, only learns the total item
        // count. The page size is then set to that total and page 1 is fetched again, so the
        // second list holds every matching template in one page.
        int pageSize = 20;
        String nameBack = null;
        if (name != null && name.length() > 0) {
            nameBack = name;
        }
        response.setCharacterEncoding("UTF-8");
        MerchantTemplateListReqDto plo = new MerchantTemplateListReqDto();
        plo.setName(nameBack);
        plo.setFlow(NumberUtils.toInt(flow, 0));
        plo.setStatus(status);
        plo.setCurrentPage(1);
        plo.setPageSize(pageSize);

        PagedList<RebateMerchantTemplateDto> planList = rebateTemplateService.getTemplateList(plo);
        int total = planList.getItemCount();
        plo.setPageSize(total);
        planList = rebateTemplateService.getTemplateList(plo);
        List<RebateMerchantTemplateDto> list = planList.getList();
        List<RebateMerchantTemplateDtoVo> targetList = new ArrayList<RebateMerchantTemplateDtoVo>();
        int count = 0;
        if (null != list && list.size() != 0) {
            for (RebateMerchantTemplateDto dto : list) {
                count++;
                RebateMerchantTemplateDtoVo dtoVo = new RebateMerchantTemplateDtoVo();
                // Each id is overwritten with its 1-based row number, because the "id" property
                // fills the first, serial-number column. The third row gets 3, whatever its real
                // template id.
                BeanUtils.copyProperties(dto, dtoVo);
                dtoVo.setId(count);
                targetList.add(dtoVo);
            }
        }
        // propNames and titleNames pair up by position. Each VO property named here becomes the
        // column with the title at the same index.
        String propNames[] = {"id", "name", "planTypeName", "statusName", "validTime", "flowName"};
        String titleNames[] = {"序号", "返利模板名称", "使用方", "状态", "有效期", "关联流程"};
        String mergeTitle = "运营平台返利模板列表导出";
        String fileName = mergeTitle;
        ExcelUtil.listToExcel(fileName, mergeTitle, propNames, titleNames, targetList, request, response);
    }

    /**
     * 根据id查看计划详情并导出
     *
     * @param  id
     * @return
     */
    @RequestMapping(value = "/export_rebate_plan_detail", method = RequestMethod.POST)
    @ResponseBody
    public void exportRebatePlanDetail(@RequestParam int id, String useTypeName, String flowName, HttpServletResponse response, HttpServletRequest request) {
        RebatePlanDto rpo = new RebatePlanDto();
        rpo.setId(id);
        RebatePlanDto so = rebatePlanService.getPlanDetail(rpo);
        response.setCharacterEncoding("UTF-8");
        RebatePlanDtoVo rpv = new RebatePlanDtoVo();
        // The raw comma-separated shop list is read before copying. Commas are turned into
        // semicolons for the facade query, so "A1,B2" is sent as "A1;B2".
        String merchantScopes = so.getMerchantScopes();
        BeanUtils.copyProperties(so, rpv);
        try {
            BeanUtils.copyProperties(so, rpv);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String queryMerchantScopes = "";
        if (org.apache.commons.lang3.StringUtils.isNotBlank(merchantScopes)) {
            queryMerchantScopes = merchantScopes.replaceAll(",", ";");
        }
        CommonResultEntity<List<ProtocolMessageDto>> commonResultEntity = xpopAccountFacade.queryProtocolListByShopNos(queryMerchantScopes);
        int code = commonResultEntity.getCode();
        // A code of 0 counts as success. Protocol rows are attached only when the list is
        // non-empty. On any other code, the failure is logged and the export goes on without
        // protocol rows.
        if (code == 0) {//成功
            List<ProtocolMessageDto> protocolMessageDtos = commonResultEntity.getBusinessObj();
            if (null != protocolMessageDtos && protocolMessageDtos.size() > 0) {
                rpv.setProtocolMessageDtos(protocolMessageDtos);
            }
        } else {
            log.warn("xpopAcccountFacade 获取商家信息失败：{}", JSON.toJSON(commonResultEntity));
        }
        String propNames[];
        String titleNames[];
        int flow = rpv.getFlow();
        // Flows 9, 11 and 12 export three columns: merchant, shop and contract end time. Every
        // other flow exports the merchant, three category levels, commission and contract end
        // time.
        if (flow == 9 || flow == 11 || flow == 12) {
            propNames = new String[]{"corpName", "shopName", "contractEndTime"};
            titleNames = new String[]{"商家名称", "店铺名称", "店铺合同有效期"};
        } else {
            propNames = new String[]{"corpName", "onelevelCategoryNo", "twolevelCategoryNo", "threelevelCategoryNo", "commission", "contractEndTime"};
            titleNames = new String[]{"商家名称", "一级品类", "二级品类", "三级品类", "佣金点位", "店铺合同有效期",};
        }
        // The same text serves as both file name and sheet title.
        String fileName = getExportName(useTypeName, flowName, rpv.getId());
        ExcelUtil.RebatePlanToExcel(fileName, fileName, propNames, titleNames, rpv, request, response);
    }

    /**
     * Builds the file name as useTypeName, an underscore, the part of flowName after its first
     * dash, and then the plan-id label with the id. For example, "A" and "x-Share" with id 7 give
     * "A_Share", two underscores, the label, then 7.
     */
    private String getExportName(String useTypeName, String flowName, Integer id) {
        String mergeTitle = "";
        StringBuffer sb = new StringBuffer();
        if (!StringUtils.isBlank(useTypeName)) {
            sb.append(useTypeName);
        }
        if (sb.toString().length() > 0) {
            sb.append("_");
        }
        if (!StringUtils.isBlank(flowName)) {
            // Only the segment between the first and second dash is kept, so "a-b-c" contributes
            // "b". A flowName with nothing after its dash, such as "x-", splits to one element and
            // index 1 throws.
            if (flowName.contains("-")) {
                sb.append(flowName.split("-")[1]);
            } else {
                sb.append(flowName);
            }
        }
        // If both inputs were blank, the name falls back to the fixed plan-list label followed by
        // the id.
        if (sb.toString().length() > 0) {
            sb.append("_").append("_计划ID为").append(id);
            mergeTitle = sb.toString();
        } else {
            mergeTitle = "运营平台返利计划列表导出-计划ID为" + id;
        }
        return mergeTitle;
    }


    private void checkValidateTime(String validStartTime, String validEndTime) throws JsonResponseException {
        // Only null and "" are rejected. Whitespace-only values pass here and are left to the date
        // parsing in getRebateTemplateDto.
        if (null == validStartTime || null == validEndTime || "".equals(validStartTime) || "".equals(validEndTime)) {
            throw new JsonResponseException("请选择商家模板有效期~");
        }
    }


    /**
     * 将返利比例字符串按节点拆分后放入结果
     *
     * @param  str
     * @param  result
     */
    private void dealRatios(String str, HashMap<String, Object> result) {
        // Null or empty input leaves the result map unchanged.
        if (str == null || str.length() == 0) {
            return;
        }
        // Spaces are stripped first so that entries such as "2= 70" match the "2=" patterns. Each
        // digit key is then renamed to a word, so "{1={1=30,2=70}}" becomes
        // "{one={one=30,two=70}}". Inner keys are renamed as well.
        str = str.replace(" ", "");
        str = str.replaceAll("1=", "one=");
        str = str.replaceAll("2=", "two=");
        str = str.replaceAll("3=", "three=");
        str = str.replaceAll("4=", "four=");
        str = str.replaceAll("0=", "zero=");
        str = str.replaceAll("5=", "five=");
        // The +5 offset is the length of "zero=", so i points at the opening brace. The substring
        // runs to the first closing brace, which works because each level's section is flat. Other
        // markers use their own lengths: 4 for "one=", 6 for "three=". indexOf finds the first
        // occurrence, which is the outer level key rather than a same-named inner key inside an
        // earlier section.
        if (str.contains("zero={")) {
            String temp = str;
            int i = temp.indexOf("zero={") + 5;
            String s = temp.substring(i);
            int j = s.indexOf("}");
            // The brace section, such as "{one=30,two=70}", is passed through JsonUtil.toJsonStr
            // and json2Map, and the resulting map is stored under the level word.
            result.put("zero", JsonUtil.json2Map(
                    JsonUtil.toJsonStr(s.substring(0, j + 1))));
        }
        if (str.contains("one={")) {
            String temp = str;
            int i = temp.indexOf("one={") + 4;
            String s = temp.substring(i);
            int j = s.indexOf("}");
            result.put("one", JsonUtil.json2Map(
                    JsonUtil.toJsonStr(s.substring(0, j + 1))));
        }
        if (str.contains("two={")) {
            String temp = str;
            int i = temp.indexOf("two={") + 4;
            String s = temp.substring(i);
            int j = s.indexOf("}");
            result.put("two", JsonUtil.json2Map(
                    JsonUtil.toJsonStr(s.substring(0, j + 1))));
        }
        if (str.contains("three={")) {
            String temp = str;
            int i = temp.indexOf("three={") + 6;
            String s = temp.substring(i);
            int j = s.indexOf("}");
            result.put("three", JsonUtil.json2Map(
                    JsonUtil.toJsonStr(s.substring(0, j + 1))));
        }
        if (str.contains("four={")) {
            String temp = str;
            int i = temp.indexOf("four={") + 5;
            String s = temp.substring(i);
            int j = s.indexOf("}");
            result.put("four", JsonUtil.json2Map(
                    JsonUtil.toJsonStr(s.substring(0, j + 1))));
        }
        if (str.contains("five={")) {
            String temp = str;
            int i = temp.indexOf("five={") + 5;
            String s = temp.substring(i);
            int j = s.indexOf("}");
            result.put("five", JsonUtil.json2Map(
                    JsonUtil.toJsonStr(s.substring(0, j + 1))));
        }
    }

    /**
     * @function: 处理返利节点
     * @param str: 返利节点
     * @param result:
     */
    private void dealRatios(String str, HashMap<String, Object> result, int flow) {
        // Works like the two-argument dealRatios, but appends the flow number to every marker and
        // result key, e.g. "one17=" and "one17". This lets its output share a map with the plain
        // keys.
        if (str == null || str.length() == 0) {
            return;
        }
        str = str.replace(" ", "");
        str = str.replaceAll("1=", "one" + flow + "=");
        str = str.replaceAll("2=", "two" + flow + "=");
        str = str.replaceAll("3=", "three" + flow + "=");
        str = str.replaceAll("4=", "four" + flow + "=");
        str = str.replaceAll("0=", "zero" + flow + "=");
        str = str.replaceAll("5=", "five" + flow + "=");
        // The fixed offsets equal the marker length only when flow has exactly two digits:
        // "zero17=" is 7 characters and "one17=" is 6. With flow 17, the distribution level 1
        // lands under "one17".
        if (str.contains("zero" + flow + "={")) {
            String temp = str;
            int i = temp.indexOf("zero" + flow + "={") + 7;
            String s = temp.substring(i);
            int j = s.indexOf("}");
            result.put("zero" + flow, JsonUtil.json2Map(
                    JsonUtil.toJsonStr(s.substring(0, j + 1))));
        }
        if (str.contains("one" + flow + "={")) {
            String temp = str;
            int i = temp.indexOf("one" + flow + "={") + 6;
            String s = temp.substring(i);
            int j = s.indexOf("}");
            result.put("one" + flow, JsonUtil.json2Map(
                    JsonUtil.toJsonStr(s.substring(0, j + 1))));
        }
        if (str.contains("two" + flow + "={")) {
            String temp = str;
            int i = temp.indexOf("two" + flow + "={") + 6;
            String s = temp.substring(i);
            int j = s.indexOf("}");
            result.put("two" + flow, JsonUtil.json2Map(
                    JsonUtil.toJsonStr(s.substring(0, j + 1))));
        }
        if (str.contains("three" + flow + "={")) {
            String temp = str;
            int i = temp.indexOf("three" + flow + "={") + 8;
            String s = temp.substring(i);
            int j = s.indexOf("}");
            result.put("three" + flow, JsonUtil.json2Map(
                    JsonUtil.toJsonStr(s.substring(0, j + 1))));
        }
        if (str.contains("four" + flow + "={")) {
            String temp = str;
            int i = temp.indexOf("four" + flow + "={") + 7;
            String s = temp.substring(i);
            int j = s.indexOf("}");
            result.put("four" + flow, JsonUtil.json2Map(
                    JsonUtil.toJsonStr(s.substring(0, j + 1))));
        }
        if (str.contains("five" + flow + "={")) {
            String temp = str;
            int i = temp.indexOf("five" + flow + "={") + 7;
            String s = temp.substring(i);
            int j = s.indexOf("}");
            result.put("five" + flow, JsonUtil.json2Map(
                    JsonUtil.toJsonStr(s.substring(0, j + 1))));
        }
    }

    /**
     * 获取返利商家模板参数
     *
     * @param  fo
     * @return
     */
    public RebateMerchantTemplateDto getRebateTemplateDto(RebateMerchantTemplateFo fo) {
        // Shared by add and update. Builds the service DTO from the form, the current user, parsed
        // dates, fixed order nodes and the derived ratio data.
        RebateMerchantTemplateDto rpd = new RebateMerchantTemplateDto();

        BaseUser user = UserUtil.getCurrentUser();
        // With no logged-in user, the creator is "" rather than null.
        String userId = user == null ? "" : user.getName();

        rpd.setCreateGomeId(userId);
        rpd.setPlanType(fo.getPlanType());
        rpd.setName(fo.getName());
        rpd.setFlow(fo.getFlow());
        // Both times must match "yyyy-MM-dd HH:mm:ss", e.g. "2020-01-01 00:00:00". The conversion
        // itself is done by PubMethod.strToDate.
        Date stime = PubMethod.strToDate(fo.getValidStartTime(), "yyyy-MM-dd HH:mm:ss");
        Date etime = PubMethod.strToDate(fo.getValidEndTime(), "yyyy-MM-dd HH:mm:ss");
        rpd.setValidStartTime(stime);
        rpd.setValidEndTime(etime);

        // Calculation is always tied to the order-created node, and thawing to the order-finished
        // node. The form cannot change either.
        rpd.setCalcNode(BaseConstants.NODE_ORDER_CREATED);
        rpd.setThawNode(BaseConstants.NODE_ORDER_FINISHED);
        // Without a flow, no ratio maps or level are set. setRebateLevel also returns without
        // setting them unless planType is 3.
        if (null != fo.getFlow()) {
            setRebateLevel(fo.getRebateLevel(), rpd, fo.getTable550(), fo.getTable551(), fo.getTable552(), fo.getTable553(), fo.getTable554(), fo.getTable555(), fo.getTable540(),
                    fo.getTable541(), fo.getTable542(), fo.getTable543(), fo.getTable544(), fo.getTable530(), fo.getTable531(), fo.getTable532(), fo.getTable533(),
                    fo.getTable520(), fo.getTable521(), fo.getTable522(), fo.getTable510(), fo.getTable511(), fo.getTable110(), fo.getTable111());
        }

        // getRatio is called even when flow is null, and then takes its non-combined branch.
        rpd.setRebateRatio(getRatio(fo.getFlow(), fo.getRebateStartRatio(), fo.getRebateEndRatio(), fo.getRebateDistributionStartRatio(), fo.getRebateDistributionEndRatio()));

        rpd.setRebateContext(1);
        rpd.setCreateTime(new Date());

        return rpd;
    }

    /**
     * Turns decimal ratios into a whole-percent range "start-end". Example: 0.05 and 0.125 become
     * 5 and 12.5, and intValue truncates that to "5-12". An empty string counts as 0, so if both
     * are empty the result is "0-0".
     */
    private String getRatio(Integer flow, String rebateStartRatio, String rebateEndRatio, String rebateDistributionStartRatio, String rebateDistributionEndRatio) {
        BigDecimal startRatioBD = new BigDecimal("0");
        BigDecimal endRatioBD = new BigDecimal("0");
        // If only one of the two strings is given, the other stays 0.
        if (!StringUtils.isEmpty(rebateStartRatio) || !StringUtils.isEmpty(rebateEndRatio)) {
            startRatioBD = new BigDecimal(StringUtils.isEmpty(rebateStartRatio) ? "0" : rebateStartRatio);
            endRatioBD = new BigDecimal(StringUtils.isEmpty(rebateEndRatio) ? "0" : rebateEndRatio);
        }

        BigDecimal startBD = startRatioBD.multiply(new BigDecimal("100"));
        BigDecimal endBD = endRatioBD.multiply(new BigDecimal("100"));
        int startInt = startBD.intValue();
        int endInt = endBD.intValue();
        String shareRatio = startInt + "-" + endInt;

        // Only the combined share/distribution flow produces JSON. It has two entries keyed by the
        // share and distribution codes, e.g. share "5-12" and distribution "0-0", each computed
        // the same way from its own pair of strings.
        if (RebateType.sellerShare17Buy.compare(flow)) {
            BigDecimal startDistributionRatioBD = new BigDecimal("0");
            BigDecimal endDistributionRatioBD = new BigDecimal("0");
            if (!StringUtils.isEmpty(rebateDistributionStartRatio) || !StringUtils.isEmpty(rebateDistributionEndRatio)) {
                startDistributionRatioBD = new BigDecimal(StringUtils.isEmpty(rebateDistributionStartRatio) ? "0" : rebateDistributionStartRatio);
                endDistributionRatioBD = new BigDecimal(StringUtils.isEmpty(rebateDistributionEndRatio) ? "0" : rebateDistributionEndRatio);
            }
            BigDecimal startDistributionBD = startDistributionRatioBD.multiply(new BigDecimal("100"));
            BigDecimal endDistributionBD = endDistributionRatioBD.multiply(new BigDecimal("100"));
            int startDistributionInt = startDistributionBD.intValue();
            int endDistributionInt = endDistributionBD.intValue();
            String distributionRatio = startDistributionInt + "-" + endDistributionInt;
            Map<String, String> map = Maps.newHashMap();
            map.put(RebateType.merchantShareBuy.getCode() + "", shareRatio);
            map.put(RebateType.merchantDistributionBuy.getCode() + "", distributionRatio);
            return JSONObject.toJSONString(map);
        } else {
            // Every other flow gets the bare "start-end" text, such as "5-12".
            return startInt + "-" + endInt;
        }

    }

    /**
     * 设置返利节点
     *
     * @param  rebateLevel
     * @param  rpd
     * @param  table550
     * @param  table551
     * @param  table552
     * @param  table553
     * @param  table554
     * @param  table555
     * @param  table540
     * @param  table541
     * @param  table542
     * @param  table543
     * @param  table544
     * @param  table530
     * @param  table531
     * @param  table532
     * @param  table533
     * @param  table520
     * @param  table521
     * @param  table522
     * @param  table510
     * @param  table511
     */
    private void setRebateLevel(Integer rebateLevel, RebateMerchantTemplateDto rpd, Integer table550, Integer table551, Integer table552, Integer table553, Integer table554,
                                Integer table555, Integer table540, Integer table541, Integer table542, Integer table543,
                                Integer table544, Integer table530, Integer table531, Integer table532, Integer table533,
                                Integer table520, Integer table521, Integer table522, Integer table510, Integer table511
            , Integer table110, Integer table111) {
        // planType is compared with the int 3, which unboxes it, so a null planType throws a
        // NullPointerException here.
        Integer planType = rpd.getPlanType();
        Integer flow = rpd.getFlow();
        if (3 == planType) {
            // Share and distribution flows keep the form's rebateLevel, which decides how many
            // levels getRatioMap fills.
            if (RebateType.merchantShareBuy.getCode() == flow || RebateType.merchantDistributionBuy.getCode() == flow) {
                Map<Integer, Map<Integer, Integer>> ratioMap = getRatioMap(true, rebateLevel, table550, table551, table552, table553, table554, table555, table540, table541, table542, table543, table544, table530,
                        table531, table532, table533, table520, table521, table522, table510, table511);
                rpd.setRatioMaps(ratioMap);
                rpd.setRebateLevel(rebateLevel);
            } else if (RebateType.sellerShare17Buy.getCode() == flow) {
                Map<Integer, Map<Integer, Integer>> shareRatioMap = getRatioMap(true, rebateLevel, table550, table551, table552, table553, table554, table555, table540, table541, table542, table543, table544, table530,
                        table531, table532, table533, table520, table521, table522, table510, table511);
                rpd.setRatioMaps(shareRatioMap);

                Map<Integer, Map<Integer, Integer>> distributionRatioMap = getRatioMap(true, rebateLevel, table110, table111);
                Map<Integer, Map<Integer, Map<Integer, Integer>>> map = Maps.newHashMap();
                map.put(RebateType.merchantShareBuy.getCode(), shareRatioMap);
                map.put(RebateType.merchantDistributionBuy.getCode(), distributionRatioMap);
                rpd.setMultiRatioMaps(map);
                rpd.setRebateLevel(rebateLevel);
            } else {
                Map<Integer, Map<Integer, Integer>> ratioMap = getRatioMap(true, 1, table550, table551, table552, table553, table554, table555, table540, table541, table542, table543, table544, table530,
                        table531, table532, table533, table520, table521, table522, table510, table511);
                rpd.setRatioMaps(ratioMap);
                rpd.setRebateLevel(1);
            }
        }
    }

    /**
     * 基础封装
     *
     * @param  flag
     * @param  level
     * @param  table550
     * @param  table551
     * @param  table552
     * @param  table553
     * @param  table554
     * @param  table555
     * @param  table540
     * @param  table541
     * @param  table542
     * @param  table543
     * @param  table544
     * @param  table530
     * @param  table531
     * @param  table532
     * @param  table533
     * @param  table520
     * @param  table521
     * @param  table522
     * @param  table510
     * @param  table511
     * @return
     */
    private Map<Integer, Map<Integer, Integer>> getRatioMap(boolean flag, Integer level, Integer table550, Integer table551, Integer table552, Integer table553, Integer table554, Integer table555
            , Integer table540, Integer table541, Integer table542, Integer table543, Integer table544
            , Integer table530, Integer table531, Integer table532, Integer table533
            , Integer table520, Integer table521, Integer table522
            , Integer table510, Integer table511) {
        // Level n gets n-1 given percentages, plus a remainder entry from getMap. With level 3,
        // table510=40, table520=30, table521=20 and table530=50, table531=20, table532=10, the
        // result is {1={1=40,2=60}, 2={1=30,2=20,3=50}, 3={1=50,2=20,3=10,4=20}}. level must be
        // non-null, since the comparisons unbox it.
        Map<Integer, Map<Integer, Integer>> ratioMap = Maps.newHashMap();
        if (level >= 1 && flag) {
            ratioMap.put(1, getMap(1, table510));
        }
        if (level >= 2 && flag) {
            ratioMap.put(2, getMap(1, table520, table521));
        }
        if (level >= 3 && flag) {
            ratioMap.put(3, getMap(1, table530, table531, table532));
        }
        if (level >= 4 && flag) {
            ratioMap.put(4, getMap(1, table540, table541, table542, table543));
        }
        // The level-5 test does not look at flag. Every caller passes true, so the result is the
        // same.
        if (level >= 5) {
            ratioMap.put(5, getMap(1, table550, table551, table552, table553, table554));
        }
        return ratioMap;
    }

    /**
     * 新建商家返利计划封装
     *
     * @param  flag
     * @param  level
     * @return
     */
    private Map<Integer, Map<Integer, Integer>> getRatioMap(boolean flag, Integer level, Integer table110, Integer table111) {
        // Builds at most one level, {1={1=table110, 2=100-table110}}, when level is at least 1.
        // Otherwise it returns an empty map.
        Map<Integer, Map<Integer, Integer>> ratioMap = Maps.newHashMap();
        if (level >= 1 && flag) {
            ratioMap.put(1, getMap(1, table110));
        }
        return ratioMap;

    }

    /**
     * Numbers the given percentages from i upward, then adds one more key holding 100 minus their
     * sum. getMap(1, 30, 20) yields {1=30, 2=20, 3=50}, and with no args it yields {1=100}.
     */
    private static Map<Integer, Integer> getMap(Integer i, Integer... args) {
        Map<Integer, Integer> map = Maps.newHashMap();
        int key = i;
        int value = 0;
        if (args.length > 0) {
            for (Integer arg : args) {
                // Each arg must be non-null, since adding it to value unboxes it and a null throws
                // NullPointerException.
                map.put(key, arg);
                key++;
                value = value + arg;
            }
        }
        // The remainder is not clamped. Arguments summing to 120 give a last entry of -20.
        map.put(key, 100 - value);
        return map;
    }
}
