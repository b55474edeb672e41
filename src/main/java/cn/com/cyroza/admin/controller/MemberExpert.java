/*
 * Spring MVC controller for admin endpoints under /api/expert that manage expert members. It
 * covers paged search, Excel export, detail lookup, audit updates, label listing, editing
 * contracted experts and creating a contracted expert record. Each endpoint copies request
 * parameters into request objects and passes them to the injected expert facade, the user
 * base-info facade or the label service. It then wraps the outcome in a Dubbo Response, a
 * CommonResultEntity or a map. Search and export classify the free-text query the same way: text
 * that passes the ID-card check is treated as an ID number, anything else as a name. Export runs
 * the longest sequence: count, fetch experts and their users in batches of 100, join, sort, number
 * and stream the workbook.
 */
package cn.com.cyroza.admin.controller;

import cn.com.cyroza.admin.model.ExpertToExcelVo;
import cn.com.cyroza.admin.util.CheckUtils;
import cn.com.cyroza.admin.util.ExcelUtil;
import cn.com.cyroza.user.enums.ExpertTypeEnum;
import cn.com.cyroza.user.model.GomeUserExpert;
import cn.com.cyroza.user.model.MemberExpertLabel;
import cn.com.cyroza.user.model.UserModel;
import cn.com.cyroza.user.service.ExpertLabelService;
import cn.com.cyroza.user.service.GomeUserExpertFacade;
import cn.com.cyroza.user.service.UserBaseInfoFacade;
import cn.com.cyroza.user.v2.model.ExpertCategoryVo;
import cn.com.cyroza.user.v2.model.GomeUserExpertVo;

import com.alibaba.dubbo.remoting.exchange.Response;
import com.gomeo2o.common.entity.CommonResultEntity;
import com.gomeo2o.common.exceptions.BizException;
import com.gomeo2o.common.page.PageBean;
import com.gomeo2o.common.page.PageParam;
import com.google.common.base.Strings;

import io.terminus.common.model.Paging;
import io.terminus.pampas.common.UserUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping(value = "/api/expert")
public class MemberExpert {
    private static final Logger log = LoggerFactory.getLogger(MemberExpert.class);

    /**
     * Supplies user profile data such as nickname, mobile and identity details; export joins it to
     * experts by member id.
     */
    @Autowired
    private UserBaseInfoFacade userBaseInfoFacade;
    /**
     * Source of expert labels for the detail endpoint and the label list endpoint.
     */
    @Autowired
    private ExpertLabelService expertLabelService;

    /**
     * Backend for expert records: search, count, batch fetch, single lookups, creation and
     * updates.
     */
    @Autowired
    private GomeUserExpertFacade gomeUserExpertFacade;

    //批量查询大小
    private static final int BATCHEXCUTECOUNT= 100;

    // 每页显示的数量
    int NumPerPage = 10;
    /**
     * 查询达人列表
     * @return
     */
    @RequestMapping(value = "/query", method = RequestMethod.POST, produces = "application/json")
    @ResponseBody
    public Response queryExpertList(@RequestParam(required = false, defaultValue = "1") int pageNo,String query,String auditStatus,
                                    String type,String category){
        log.debug("queryExpertList 查询达人列表");
        PageParam pageParam = new PageParam();
        pageParam.setPageNum(pageNo);
        pageParam.setNumPerPage(NumPerPage);
        Response resps = new Response();
        String name = "";
        String idCardNo = "";
        // An empty or null query leaves both name and idCardNo as empty strings; a non-empty query
        // fills exactly one of them.
        if (!Strings.isNullOrEmpty(query)) {
            if(CheckUtils.checkIDCard(query)){
                idCardNo = query;
            }else {
                name = query;
            }
        }
        try {
            CommonResultEntity<PageBean> crs = gomeUserExpertFacade.queryExperts(pageParam, name, idCardNo,auditStatus,type,category);
            // A missing result and an exception both produce a zero-total page with a null list,
            // so the caller sees the same shape for no data and for failure.
            if (crs == null || crs.getBusinessObj() == null) {
                log.info("method:queryExpertList error.result is null");
                resps.setResult(new Paging(0l, null));
                return resps;
            }
            PageBean pageBean = crs.getBusinessObj();
            // The total comes from the page bean and rows are passed through as returned; page
            // size is fixed at 10 by NumPerPage, and pageNo defaults to 1.
            resps.setResult(new Paging(Long.valueOf(pageBean.getTotalCount()), pageBean.getRecordList()));
        } catch (Exception e) {
            log.error("method:queryExpertList exception.exception massege is:{}", e);
            resps.setResult(new Paging(0l, null));
        }
        return resps;
    }

    /**
     * Writes an Excel workbook of all experts matching the filters; the string return values are
     * only error or no-data replies.
     */
    @RequestMapping(value = "/export", method = RequestMethod.GET, produces = "application/json")
    @ResponseBody
    public String exportExpertList(@RequestParam(required = false) String query,String auditStatus,
                                    String type,String category,HttpServletResponse response, HttpServletRequest request){
        log.debug("meethod:exportExpertList export expert list to Excel.");
        //查询条件
        Map<String, Object> map = new HashMap<String, Object>();
        // The same map is passed to both the count query and every batch query, so they apply
        // identical filters; null filter values are stored as null entries.
        map.put("auditStatus",auditStatus);
        map.put("expertType",type);
        map.put("expertCategoryId",category);
        String name = "";
        String idCardNo = "";
        // Unlike the search endpoint, the query is added under idCardNo or realName only when
        // non-empty, so an absent query adds neither key.
        if (!Strings.isNullOrEmpty(query)) {
            if(CheckUtils.checkIDCard(query)){
                map.put("idCardNo",query);
            }else {
                map.put("realName",query);
            }
        }
        try {
            // The count decides how many batches to request; a null entity or null count ends the
            // export with an empty body.
            CommonResultEntity<Long> count = gomeUserExpertFacade.queryExpertsCount(map);
            if(null == count || null == count.getBusinessObj()) {
                log.error("method:gomeUserExpertFacade.queryExpertsCount happens error! param is: {}, error code is: {}, error message is: {}", map, count.getCode(), count.getMessage());
                return "";
            }

            int total = count.getBusinessObj().intValue();
            // A zero count returns a plain-text no-data message instead of a file.
            if(0 == total) {
                log.info("method:gomeUserExpertFacade.queryExpertsCount return result is null!");
                return "没有查询到数据！";
            }

            List<GomeUserExpert> expertInfoList = new ArrayList<GomeUserExpert>();
            Map<Long,UserModel> userModelMap = new HashMap<>();

            // Ceiling division: a total of 250 gives 249/100+1 = 3 batches at offsets 0, 100 and
            // 200, while a total of 100 gives 99/100+1 = 1.
            int times = (total - 1)/BATCHEXCUTECOUNT + 1;
            int from = 0;
            for(int i=0;i<times;) {
                // The third argument is the batch size, not an end index; from advances by 100
                // after each round.
                CommonResultEntity<List<GomeUserExpert>> experts = gomeUserExpertFacade.queryExpertsByBatch(map, from, BATCHEXCUTECOUNT);
                if(null == experts || null == experts.getBusinessObj()) {
                    log.error("method:gomeUserExpertFacade.queryExpertsByBatch happens error! param map is: {}, from is: {}, to is: {}, error code is: {}, error message is: {}", map, from, BATCHEXCUTECOUNT, experts.getCode(), experts.getMessage());
                    return "";
                }

                expertInfoList.addAll(experts.getBusinessObj());
                // User ids are collected per batch, so each user lookup sends at most one batch of
                // ids.
                List<Long> ids = new ArrayList<>();
                for (GomeUserExpert expert : experts.getBusinessObj()) {
                    ids.add(expert.getUserId());
                }

                // Any failed batch or user lookup aborts the whole export with an empty body,
                // discarding rows already fetched.
                CommonResultEntity<List<UserModel>> users = userBaseInfoFacade.queryUserListByIds(ids, null);
                if (users == null || users.getBusinessObj() == null) {
                    log.error("method:userBaseInfoFacade.queryUserListByIds happens error! param ids is: {}, error code is: {}, error message is: {}", ids, users.getCode(), users.getMessage());
                    return "";
                }
                for (UserModel userModel : users.getBusinessObj()
                        ) {
                    // Users are keyed by memberId, which getExpertVoList matches against each
                    // expert's userId; a member returned again in a later batch overwrites the
                    // earlier entry.
                    userModelMap.put(userModel.getMemberId(), userModel);
                }
                from += BATCHEXCUTECOUNT;
                i++;
            }
            List<ExpertToExcelVo> expertVoList = getExpertVoList(expertInfoList,userModelMap);
            // propNames and titleNames pair by position, with the first header titling the num
            // column and so on, so both arrays must keep the same order and length.
            String[] propNames = { "num", "nickname", "realName","mobile","expertType","expertCategory","selfIntroduction","createTime"};
            String[] titleNames = { "序号", "昵称", "真实姓名","手机号","达人渠道","达人类别","个人介绍","申请时间"};

            String mergeTitle = "达人管理列表";

            String fileName = mergeTitle;

            // The workbook is written straight to the servlet response and sent at once, so the
            // empty string returned afterwards does not replace the file content.
            ExcelUtil.listToExcel(fileName, mergeTitle, propNames, titleNames,expertVoList, request, response);
            // Flushing commits the written workbook to the client before the handler returns.
            response.flushBuffer();
        } catch (Exception e) {
            // Exceptions are only logged, and the handler still returns an empty string.
            log.error("method:exportExpertList happens exception! exception massege is: ", e);
        }
        return "";
    }
    /**
     * Joins each expert to its user by userId, maps the numeric type to a display label, sorts the
     * rows, and then assigns running numbers.
     */
    private List<ExpertToExcelVo> getExpertVoList(List<GomeUserExpert> expertInfoList,Map<Long,UserModel> userModelMap) {
        List<ExpertToExcelVo> list = new ArrayList<>();

        for (GomeUserExpert expert : expertInfoList
                ) {
            Long userId = expert.getUserId();
            UserModel userModel = userModelMap.get(userId);
            // Experts with no matching user are skipped, so the file can hold fewer rows than the
            // count query reported.
            if(null == userModel) {
                continue;
            }
            ExpertToExcelVo vo = new ExpertToExcelVo();
            vo.setUserId(userId);
            vo.setNickname(userModel.getNikeName());
            vo.setRealName(expert.getRealName());
            vo.setMobile(userModel.getMobile());
            // Only types 0 (platform expert) and 1 (contracted expert) get a label; any other
            // value leaves expertType unset on the row.
            if(expert.getExpertType() == 0) {
                vo.setExpertType("平台达人");
            }
            else if(expert.getExpertType() == 1) {
                vo.setExpertType("签约达人");
            }

            vo.setExpertCategory(expert.getExpertCategory());
            vo.setSelfIntroduction(expert.getSelfIntroduction());
            vo.setCreateTime(expert.getCreateTime());
            vo.setUpdateTime(expert.getUpdateTime());
            list.add(vo);
        }
        // An ExpertToExcelVo instance is used as the Comparator, so the sort order is whatever its
        // compare method defines.
        ExpertToExcelVo comparator = new ExpertToExcelVo();
        Collections.sort(list, comparator);

        // Numbers are assigned after sorting, so num runs 1, 2, 3 in sorted order with no gaps
        // from skipped experts.
        long num = 1;
        for (ExpertToExcelVo expertVo : list
                ) {
            expertVo.setNum(num++);
        }
        return list;
    }
    @RequestMapping(value ="/queryExpertDetails", method = RequestMethod.GET, produces = "application/json")
    @ResponseBody
    public CommonResultEntity<Map<String,Object>> queryExpertDetails(@RequestParam(required = false) String memberId) {
        log.debug("queryExpertDetails达人详情信息");
        Map<String,Object> map = new HashMap<>();
        UserModel user = new UserModel();
        // An empty or null memberId leaves the member id unset on the new UserModel. A non-numeric
        // value makes Long.parseLong throw NumberFormatException here, outside the try block, so
        // it is not mapped to code 881001.
        if(null!=memberId&&!memberId.equals("")) {
            user.setMemberId(Long.parseLong(memberId));
        }
        CommonResultEntity<Map<String,Object>> resps = new CommonResultEntity<Map<String, Object>>();
        try{
            // Both the expert record and the identity-verified user profile are required; if
            // either is missing, the response carries code 881015 with a not-found message.
            CommonResultEntity<GomeUserExpert> voResult = gomeUserExpertFacade.getExpertByUserIdForAdmin(user.getMemberId());
            CommonResultEntity<UserModel> crs = userBaseInfoFacade.getUserIdentityVerifyDetailById(user.getMemberId());
            if(crs==null||crs.getBusinessObj()==null||voResult==null||voResult.getBusinessObj()==null) {
                log.info("crs==null||crs.getBusinessObj()==null");
                resps.setCode(881015);
                resps.setMessage("查询数据不存在");
                return resps;
            }
            GomeUserExpert expertVo = voResult.getBusinessObj();
            UserModel userModel = crs.getBusinessObj();
            List<MemberExpertLabel> list = new ArrayList<>();
            MemberExpertLabel expertLabel = new MemberExpertLabel();
            expertLabel.setPageNum(1);
            // Labels are read as a single page of up to 100 entries whose disabled flag is the
            // zero byte produced by Byte.decode("0"); labels beyond the first 100 are not
            // included.
            expertLabel.setNumPerPage(100);
            expertLabel.setIsDisabled(Byte.decode("0"));
            CommonResultEntity<PageBean> res = expertLabelService.pading(expertLabel);
            if(res==null||res.getBusinessObj()==null) {
                resps.setBusinessObj(null);
                resps.setCode(881015);
                resps.setMessage("查询数据不存在");
                return resps;
            }else{
                // On success the payload holds three entries, userModel, list (the labels) and
                // expert, with code 0.
                list = res.getBusinessObj().getRecordList();
                map.put("userModel", userModel);
                map.put("list",list);
                map.put("expert",expertVo);
                resps.setCode(0);
                resps.setBusinessObj(map);
                resps.setMessage("成功");
            }
        }catch(Exception e) {
            log.error("find expertInfo is exception……exception massege is:{}", e);
            // Any exception from the three calls ends with code 881001 and no business object.
            resps.setCode(881001);
            resps.setMessage("失败");
        }
        return resps;
    }


    /**
     * 修改达人审核信息
     * @param memberId
     * @param auditStatus
     * @param failReason
     * @param expertType
     * @param introduction
     * @return
     */
    @RequestMapping(value = "/auditExpert", method = RequestMethod.GET, produces = "application/json")
    @ResponseBody
    public CommonResultEntity<Boolean> auditExpert(@RequestParam(required = false) Long memberId,@RequestParam(required = false) Integer auditStatus,
                                              @RequestParam(required = false) String failReason,@RequestParam(required = false) Integer expertType,@RequestParam(required = false) String introduction){
        log.debug("进入方法：auditExpert 审核达人信息");

        //接口参数设置
        GomeUserExpertVo userExpertVo = new GomeUserExpertVo();
        // Only parameters that are present are copied, so absent ones stay unset on the object
        // passed to updateExpertInfo.
        if(memberId!=null) {//会员id
            userExpertVo.setUserId(memberId);
        }
        if(auditStatus!=null) {//审核状态
            userExpertVo.setAuditStatus(auditStatus);
        }
        if(!Strings.isNullOrEmpty(failReason)) {//审核未通过原因
            userExpertVo.setAuditFailReason(failReason);
        }
        if(expertType!=null) {//达人渠道
            // The numeric channel is converted through ExpertTypeEnum.getValue before being
            // stored.
            userExpertVo.setExpertType(ExpertTypeEnum.getValue(expertType));
        }
        if(!Strings.isNullOrEmpty(introduction)) {//个人介绍
            userExpertVo.setIntroduction(introduction);
        }
        // The audit time is the current time in epoch milliseconds, and the auditor name comes
        // from the currently logged-in admin user.
        userExpertVo.setAuditTime(new Date().getTime());//审核时间
        userExpertVo.setAuditOperator(UserUtil.getCurrentUser().getName());//审核人

        CommonResultEntity<Boolean> cre = new CommonResultEntity<>();
        try {
            // If this call throws, cre stays the freshly created entity and the code check below
            // runs on it.
            cre = this.gomeUserExpertFacade.updateExpertInfo(userExpertVo);
        } catch (Exception e) {
            log.error("执行方法：gomeUserExpertFacade.updateExpertInfo审核达人信息发生异常，达人会员id:{}，异常信息是：{}", memberId, e);
        }
        // A non-zero code from the facade is returned to the caller unchanged.
        if (cre.getCode() != 0) {
            log.error("执行方法：gomeUserExpertFacade.updateExpertInfo审核达人信息发生异常，达人会员id:{}，错误码是：{}，异常信息是：{}", memberId, cre.getCode(), cre.getMessage());
            return cre;
        }
        // Code 0 with a false result is rewritten to code 881004 with an update-failed message.
        if (!cre.getBusinessObj()) {
            log.error("执行方法：gomeUserExpertFacade.updateExpertInfo更新达人审核状态信息失败：达人会员id:{}", memberId);
            cre.setCode(881004);
            cre.setMessage("更新失败");
        }
        return cre;
    }

    /**
     * 查询所有的达人类别
     * @return
     */
    @RequestMapping(value = "/getExpertLabels", method = RequestMethod.GET, produces = "application/json")
    @ResponseBody
    public Response getAllExpertLabels() {
        log.debug("进入方法getAllExpertLabels：查询所有的达人类别");
        Response resps = new Response();
        try {
            CommonResultEntity<List<MemberExpertLabel>> cre = expertLabelService.getAllExpertLabels();
            // A null or empty label list and an exception both produce a null result, so the
            // caller cannot tell them apart.
            if(cre.getBusinessObj()==null||cre.getBusinessObj().size()==0) {
                log.info("方法getAllExpertLabels查询所有的达人类别结果为空");
                resps.setResult(null);
                return resps;
            }
            resps.setResult(cre.getBusinessObj());
        }catch(Exception e) {
            log.error("方法getAllExpertLabels查询所有的达人类别发生异常:{}",e);
            resps.setResult(null);
        }
        return resps;
    }
    /**
     * 修改签约达人信息
     * @param memberId
     * @return
     */
    @RequestMapping(value = "/signExpertEdit", method = RequestMethod.POST, produces = "application/json")
    @ResponseBody
    public Response signExpertEdit(@RequestParam(required = false) Long memberId,@RequestParam(required = false) Long expertCategoryId,@RequestParam(required = false) String realName
            ,@RequestParam(required = false) String idCardNo,@RequestParam(required = false) String idcardPersonImg,@RequestParam(required = false) String idcardFront
            ,@RequestParam(required = false) String idcardBack,@RequestParam(required = false) String introduction) {
        log.debug("进入方法getAllExpertLabels：修改签约达人的信息");
        Response resps = new Response();
        GomeUserExpertVo userExpertVo = new GomeUserExpertVo();
        // Unlike auditExpert, every field is set even when its parameter is absent, so missing
        // values are passed on as nulls, including a null category id.
        ExpertCategoryVo category = new ExpertCategoryVo();
        category.setId(expertCategoryId);
        userExpertVo.setCategory(category);
        // The expert type is always set to the fixed string contracted by this endpoint.
        userExpertVo.setExpertType("contracted");
        userExpertVo.setIdCardNo(idCardNo);
        userExpertVo.setIdcardBackImageUrl(idcardBack);
        userExpertVo.setIdcardFrontImageUrl(idcardFront);
        userExpertVo.setIdcardPersonImageUrl(idcardPersonImg);
        userExpertVo.setIntroduction(introduction);
        userExpertVo.setUserId(memberId);
        userExpertVo.setRealName(realName);
        try {
            CommonResultEntity<Integer> cre = gomeUserExpertFacade.updateExpertInfoByAdmin(userExpertVo);
            // A null entity or null result becomes 0; otherwise the integer returned by the facade
            // is placed in the result as is.
            if(cre==null||cre.getBusinessObj()==null) {
                log.info("方法getAllExpertLabels查询所有的达人类别结果为空");
                resps.setResult(0);
                return resps;
            }
            resps.setResult(cre.getBusinessObj());
        }catch(Exception e) {
            log.error("方法getAllExpertLabels查询所有的达人类别发生异常:{}",e);
            // Exceptions also yield 0, the same value as an empty reply.
            resps.setResult(0);
        }
        return resps;
    }

    /**
     * 达人入驻
     * @return
     */
    @RequestMapping(value = "/saveContracted", method = RequestMethod.POST, produces = "application/json")
    @ResponseBody
    public Map<String,Object> saveContracted(@RequestParam(required = false) long userId,String introduction,
                               String realName,String idCardNo,long expertCategoryId,String idcardPersonImg,String idcardFront,String idcardBack){
        // This map is never filled, so a successful call answers with an empty object.
        HashMap<String, Object> resMap = new HashMap<>();

        GomeUserExpertVo vo= new GomeUserExpertVo();
        vo.setIntroduction(introduction);
        ExpertCategoryVo category = new ExpertCategoryVo();
        category.setId(expertCategoryId);
        // New entries start with audit status 0 and the channel given by
        // ExpertTypeEnum.getValue(1).
        vo.setAuditStatus(0);
        vo.setCategory(category);
        vo.setExpertType(ExpertTypeEnum.getValue(1));
        vo.setUserId(userId);
        vo.setRealName(realName);
        vo.setIdCardNo(idCardNo);
        vo.setIdcardBackImageUrl(idcardBack);
        vo.setIdcardFrontImageUrl(idcardFront);
        vo.setIdcardPersonImageUrl(idcardPersonImg);
        CommonResultEntity<String> cre = null;
        //调用达人入驻接口
        try {
            // Failure is reported by throwing BizException: a thrown call becomes a generic
            // add-failed message, and a non-zero code carries the facade's own message.
            cre = this.gomeUserExpertFacade.createExpertInfo(vo);
        }catch (Exception e){
            log.error("gomeUserExpertFacade.createExpertInfo service failed:{}",e);
            throw new BizException("添加失败!");
        }
        if(cre.getCode() != 0){
            log.error("gomeUserExpertFacade.createExpertInfo error message:{}",cre.getMessage());
            throw new BizException(cre.getMessage());
        }
        return resMap;
    }
}
