/*
 * Serves admin endpoints for shop category-qualification applications: a paged search, a detail
 * view that groups a record's requested categories, an approve-or-reject action, and a paged
 * approval history. Each endpoint builds a parameter map or DTO from request parameters, calls one
 * of two injected facades, and returns a map; most responses carry a code, with the facade's
 * message copied on failure. The detail endpoint chains two facade calls, using the shop id from
 * the first record found to query the category list. Operator names for the action come from
 * getUserName, and date filters from strToDate.
 */
package cn.com.cyroza.admin.controller;

import cn.com.cyroza.admin.model.XpopCategoryName;
import cn.com.cyroza.shop.dto.CategoryApplicationDto;
import cn.com.cyroza.shop.dto.CategoryApplicationParamDto;
import cn.com.cyroza.shop.dto.CtgyApprovalResumeDto;
import cn.com.cyroza.shop.dto.XpopShopCtgyQualificationIncrementDto;
import cn.com.cyroza.shop.model.XpopShopCtgyApplicationRecordEntity;
import cn.com.cyroza.shop.service.XpopCategoryApplicationFacade;
import cn.com.cyroza.shop.service.XpopShopCtgyApplicationFacade;

import com.gomeo2o.common.entity.CommonResultEntity;
import com.gomeo2o.common.page.PageBean;

import io.terminus.common.exception.JsonResponseException;
import io.terminus.pampas.common.BaseUser;
import io.terminus.pampas.common.UserUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/api/categoryQualificationManage")
public class CategoryQualificationManage {

    private static final Logger log = LoggerFactory.getLogger(CategoryQualificationManage.class);

    /**
     * Used only by the paged search of applications; every other endpoint goes through
     * xpopShopCtgyApplicationFacade.
     */
    @Autowired
    XpopCategoryApplicationFacade xpopCategoryApplicationFacade;
    @Autowired
    XpopShopCtgyApplicationFacade xpopShopCtgyApplicationFacade;


    /**
     * 功能：类目资质分页查询接口
     *
     * @return Map
     * @throws Exception
     */

    @RequestMapping(value = "/categoryQualificationList", method = RequestMethod.POST)
    @ResponseBody
    public Map<String, Object> showApplicationList(@RequestParam(required = false) String companyName,
                                                   @RequestParam(required = false) String supplierCode,
                                                   @RequestParam(required = false) Long supplierId,
                                                   @RequestParam(required = false) Long shopId,
                                                   @RequestParam(required = false) String shopName,
                                                   @RequestParam(required = false) Integer status,
                                                   @RequestParam(required = false) String startTime,
                                                   @RequestParam(required = false) String endTime,
                                                   @RequestParam(required = true) Integer pageNum,
                                                   @RequestParam(required = true) Integer numPerPage) throws Exception {
        Map<String, Object> map = new HashMap<>();
        List<CategoryApplicationDto> list = new ArrayList<>();
        CategoryApplicationParamDto categoryApplicationParamDto = new CategoryApplicationParamDto();
        categoryApplicationParamDto.setComponyName(companyName);
        categoryApplicationParamDto.setSupplierCode(supplierCode);
        categoryApplicationParamDto.setSupplierId(supplierId);
        categoryApplicationParamDto.setShopId(shopId);
        categoryApplicationParamDto.setShopName(shopName);
        categoryApplicationParamDto.setStatus(status);
        categoryApplicationParamDto.setPageNum(pageNum);
        categoryApplicationParamDto.setNumPerPage(numPerPage);
        // Both dates are parsed in one try, so if startTime fails the endTime line never runs and
        // the search goes out with neither bound; a bad endTime keeps the parsed startTime. The
        // failure is only logged.
        try {
            categoryApplicationParamDto.setStartTime(strToDate(startTime));
            categoryApplicationParamDto.setEndTime(strToDate(endTime));
        } catch (ParseException e) {
            log.error("CategoryQualificationManage.showApplicationList Time conversion exception file,startTime:{},endTime:{}", startTime, endTime, e);
        }
        CommonResultEntity<PageBean> res = xpopCategoryApplicationFacade.auditingApplications(categoryApplicationParamDto);
        // code is always returned; result and total appear only on success, message only on
        // failure.
        map.put("code", res.getCode());
        if (res.getCode() != 0) {
            map.put("message", res.getMessage());
        } else {
            int total = 0;
            list = res.getBusinessObj().getRecordList();
            total = res.getBusinessObj().getTotalCount();
            map.put("result", list);
            map.put("total", total);
        }
        return map;
    }

    /**
     * 功能：类目资质明细查询接口
     *
     * @return Map
     * @throws Exception
     */
    @RequestMapping(value = "/categoryRecordDetail", method = RequestMethod.POST)
    @ResponseBody
    public Map<String, Object> categoryRecordDetail(@RequestParam(required = true) Long id) throws Exception {
        // map is reused three times: first as the lookup filter {id}, then cleared and refilled as
        // {shopId, recordId}, and last cleared again for the response. An early failure return
        // therefore still holds that step's filter keys next to code and message.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("id", id);
        CommonResultEntity<List<XpopShopCtgyApplicationRecordEntity>> cre = xpopShopCtgyApplicationFacade.queryXpopShopCtgyApplicationRecord(map);
        if (cre.getCode() != 0) {
            map.put("code", cre.getCode());
            map.put("message", cre.getMessage());
            return map;
        }

        // Takes the shop from the first matching record, so a successful lookup must return at
        // least one record for id.
        Long shopId = cre.getBusinessObj().get(0).getShopId();
        map.clear();
        map.put("shopId", shopId);
        map.put("recordId", id);
        CommonResultEntity<List<XpopShopCtgyQualificationIncrementDto>> cre2 = xpopShopCtgyApplicationFacade.queryXpopShopCtgyList(map);
        if (cre2.getCode() != 0) {
            map.put("code", cre2.getCode());
            map.put("message", cre2.getMessage());
            return map;
        }
        List<XpopShopCtgyQualificationIncrementDto> list = cre2.getBusinessObj();
        List<XpopCategoryName> ctgyNameList = new ArrayList<XpopCategoryName>();
        Map<String, String> map2 = new HashMap<String, String>();
        Map<String, Object> map3 = new HashMap<String, Object>();
        XpopCategoryName xctgyName = null;
        // 按一级、二级类目合并三级类目名称，用“、”连接并去重
        for (XpopShopCtgyQualificationIncrementDto dto : list) {
            // Rows with an empty third-level name add nothing to the merge; a group whose rows are
            // all empty gets no map2 entry, so its name row later shows null.
            if ("".equals(dto.getThreelevelCategoryName())) {
                continue;
            }
            // map2 is keyed by "oneNo,twoNo"; the first non-empty name for a group is stored as
            // received, even if it already lists several names.
            if (map2.get(dto.getOnelevelCategoryNo() + "," + dto.getTwolevelCategoryNo()) == null) {
                map2.put(dto.getOnelevelCategoryNo() + "," + dto.getTwolevelCategoryNo(), dto.getThreelevelCategoryName());
            } else {
                // A later value holding several names is split on 、 and each name is appended only
                // if absent. Wrapping both the stored text and the candidate in 、 makes the test
                // match whole names, so B is not found inside AB. Example: stored A、B, incoming
                // B、C: 、A、B、 contains 、B、 so B is skipped, 、C、 is not found so the result is
                // A、B、C.
                if (dto.getThreelevelCategoryName().indexOf("、") != -1) {
                    String[] threeLevelNames = dto.getThreelevelCategoryName().split("、");
                    for (String name : threeLevelNames) {
                        map2.put(dto.getOnelevelCategoryNo() + "," + dto.getTwolevelCategoryNo(), ("、" + map2.get(dto.getOnelevelCategoryNo() + "," + dto.getTwolevelCategoryNo()) + "、").indexOf("、" + name + "、") == -1 ? map2.get(dto.getOnelevelCategoryNo() + "," + dto.getTwolevelCategoryNo()) + "、" + name : map2.get(dto.getOnelevelCategoryNo() + "," + dto.getTwolevelCategoryNo()));
                    }
                }
                else {
                    // Single-name case of the same whole-name test: stored A、B with incoming A
                    // stays unchanged, with incoming D becomes A、B、D.
                    map2.put(dto.getOnelevelCategoryNo() + "," + dto.getTwolevelCategoryNo(), ("、" + map2.get(dto.getOnelevelCategoryNo() + "," + dto.getTwolevelCategoryNo()) + "、").indexOf("、" + dto.getThreelevelCategoryName() + "、") == -1 ? map2.get(dto.getOnelevelCategoryNo() + "," + dto.getTwolevelCategoryNo()) + "、" + dto.getThreelevelCategoryName() : map2.get(dto.getOnelevelCategoryNo() + "," + dto.getTwolevelCategoryNo()));
                }
            }
        }
        List<XpopShopCtgyQualificationIncrementDto> list2 = new ArrayList<XpopShopCtgyQualificationIncrementDto>();
        // map3 marks groups already emitted, so ctgyNameList gets one entry per first/second-level
        // pair, in the order each pair first appears in list, carrying the merged third-level
        // names from map2.
        for (XpopShopCtgyQualificationIncrementDto dto : list) {
            if (map3.get(dto.getOnelevelCategoryNo() + "," + dto.getTwolevelCategoryNo()) == null) {
                map3.put(dto.getOnelevelCategoryNo() + "," + dto.getTwolevelCategoryNo(), "1");
                xctgyName = new XpopCategoryName();
                xctgyName.setOnelevelCategoryName(dto.getOnelevelCategoryName());
                xctgyName.setTwolevelCategoryName(dto.getTwolevelCategoryName());
                xctgyName.setThreelevelCategoryName(map2.get(dto.getOnelevelCategoryNo() + "," + dto.getTwolevelCategoryNo()));
                ctgyNameList.add(xctgyName);
            }
            // Independently of grouping, every row with a non-blank qualification image URL is
            // listed for display, including rows skipped above for an empty third-level name.
            if (StringUtils.isNotBlank(dto.getQualificationImageUrl())) {
                list2.add(dto);
            }
        }
        // The response holds the grouped names and the rows with images, and echoes id and the
        // resolved shopId with code 0.
        map.clear();
        map.put("ctgyNameList", ctgyNameList);
        map.put("ctgyList", list2);
        map.put("id", id);
        map.put("shopId", shopId);
        map.put("code", 0);
        return map;
    }


    /**
     * 功能：类目资质审核操作接口
     *
     * @return Map
     * @throws Exception
     */
    @RequestMapping(value = "/categoryRecordOperation", method = RequestMethod.POST)
    @ResponseBody
    public Map<String, Object> categoryRecordOperation(@RequestParam(required = true) Long id,
                                                       @RequestParam(required = true) Long status,
                                                       @RequestParam(required = false) String remark,
                                                       @RequestParam(required = true) Long shopId) throws Exception {
        // The update map carries the decision, the current user as both update and approve
        // operator, and the current time as approve time.
        Map<String, Object> map = new HashMap<String, Object>();
        String userName = getUserName();
        map.put("id", id);
        map.put("status", status);
        map.put("updateOperator", userName);
        map.put("approveOperator", userName);
        map.put("approveTime", new Date());
        map.put("shopId",shopId);
        // A given remark is stored only when not null; status 2 then replaces any remark with a
        // fixed notice asking the applicant to wait to be contacted by recruitment staff.
        if(remark!=null){
            map.put("remark",remark);
        }
        if(status==2){
            map.put("remark","请等待招商人员联系您");
        }
        CommonResultEntity<String> cre = xpopShopCtgyApplicationFacade.updateXpopShopCtgyApplicationRecord(map);
        // The map is cleared after the call so the response does not echo the request fields; code
        // 0 alone signals success.
        map.clear();
        if (cre.getCode() != 0) {
            map.put("code", cre.getCode());
            map.put("message", cre.getMessage());
            return map;
        }
        map.put("code", 0);
        return map;
    }

    /**
     * Fails the request with a 401 JsonResponseException when no user is logged in, so the update
     * never runs without an operator name.
     */
    private static String getUserName() {
        BaseUser baseUser = UserUtil.getCurrentUser();
        if (baseUser == null) {
            throw new JsonResponseException(401, "authorize.fail");
        }
        return baseUser.getName();
    }

    /**
     * Returns null for blank input so an absent filter stays unset; other text must match
     * yyyy-MM-dd or the ParseException reaches the caller, which logs it.
     */
    private Date strToDate(String strTime) throws ParseException {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        if (StringUtils.isBlank(strTime)) {
            return null;
        }
        return simpleDateFormat.parse(strTime);
    }

    /**
     * 查询审批记录
     */
    @RequestMapping(value = "/history", method = RequestMethod.POST)
    @ResponseBody
    public HashMap<String, Object> queryCtgyApprovalResume(@RequestParam(required = true) Long recordId,
                                                           @RequestParam(required = true) Integer approvalType,
                                                           @RequestParam(required = true) Integer pageNum,
                                                           @RequestParam(required = true) Integer numPerPage
    ) throws ParseException {
        // On a non-zero facade code the response falls back to an empty list and total 0, and
        // unlike the other endpoints carries no code or message.
        List<CategoryApplicationDto> listData = new ArrayList<CategoryApplicationDto>();
        CtgyApprovalResumeDto ctgyApprovalResumeDto = new CtgyApprovalResumeDto();
        ctgyApprovalResumeDto.setRecordId(recordId);
        ctgyApprovalResumeDto.setApprovalType(approvalType);
        ctgyApprovalResumeDto.setPageNum(pageNum);
        ctgyApprovalResumeDto.setNumPerPage(numPerPage);
        CommonResultEntity<PageBean> res = xpopShopCtgyApplicationFacade.queryCtgyApprovalResume(ctgyApprovalResumeDto);
        int total = 0;
        if (res.getCode() == 0) {
            listData = res.getBusinessObj().getRecordList();
            total = res.getBusinessObj().getTotalCount();
        }
        HashMap<String, Object> resMap = new HashMap<String, Object>();
        resMap.put("list", listData);
        resMap.put("total", total);
        return resMap;
    }

}
