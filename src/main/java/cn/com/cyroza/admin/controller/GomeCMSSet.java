/*
 * Exposes Spring MVC JSON endpoints under /api/cms_set for managing recommendation slots: their
 * entries, their metadata definitions, their categories and the mapping between metadata and
 * categories. Each handler reads request parameters and looks up the current user through UserUtil
 * for the operator fields. It then builds a DTO and hands it to one of two injected services. Most
 * handlers turn the service's CommonResultEntity into a HashMap with success, code and message
 * keys, where a zero code means success. delRebatePlan instead throws on failure, and
 * activateRecommendDataByMetaId returns the service entity directly. The controller keeps no
 * per-request state of its own, only the two service references and the logger.
 */
package cn.com.cyroza.admin.controller;

import cn.com.cyroza.admin.util.BusinessUtil;
import cn.com.cyroza.admin.util.MD5Util;
import cn.com.mx.cms.dto.platform.RecommendCategoryDto;
import cn.com.mx.cms.dto.platform.RecommendCategoryMappingDto;
import cn.com.mx.cms.dto.platform.RecommendDataDto;
import cn.com.mx.cms.dto.platform.RecommendDto;
import cn.com.mx.cms.dto.platform.RecommendMetaDto;
import cn.com.mx.cms.dto.platform.ZtreeDto;
import cn.com.mx.cms.enums.RecommendType;
import cn.com.mx.cms.platform.service.ICMSPlatformManager;
import cn.com.mx.cms.platform.service.ICMSRecommendService;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.gomeo2o.common.entity.CommonResultEntity;

import io.terminus.pampas.common.BaseUser;
import io.terminus.pampas.common.UserUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sf.json.JSONObject;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/api/cms_set")
public class GomeCMSSet {

    private static final Logger log = LoggerFactory.getLogger(GomeCMSSet.class);
    /**
     * Platform manager used for slot entries, metadata definitions and the metadata-category
     * mapping.
     */
    @Autowired
    private ICMSPlatformManager cmsPlatformManager;
    /**
     * Recommend service used for metadata-based entry data, cached counts, merging, activation and
     * categories.
     */
    @Autowired
    private ICMSRecommendService cmsRecommendService;

    /**
     * Removes one slot entry by passing its id and type, with operator and timestamp, to
     * deleteRecommend. On success the service's business string is the response body. A non-zero
     * code throws, so the error reaches Spring's exception handling instead of a code map.
     */
    @RequestMapping(value = "/delete_cms", method = RequestMethod.GET)
    @ResponseBody
    public String delRebatePlan(
            @RequestParam int id,
            @RequestParam int recommentType) throws Exception {
        BaseUser user = UserUtil.getCurrentUser();
        // An anonymous request still proceeds, with an empty operator name rather than null.
        String userName = user == null ? "" : user.getName();
        Date currentTime = new Date();
        RecommendDto dto = new RecommendDto();
        dto.setRecommendType(recommentType);
        dto.setRecommendId(id);
        dto.setUpdateOperator(userName);
        dto.setUpdateTime(currentTime);
        CommonResultEntity<String> result = cmsPlatformManager.deleteRecommend(dto);
        if (result.getCode() != 0) {
            log.error("删除推荐位失败!");
            throw new Exception(result.getMessage());
        }
        return result.getBusinessObj();
    }

    /**
     * Lists one slot type's entries as flat JSON objects. Each entry's stored extendData is
     * parsed, then pictureUrl, sn and the requested type are written over it, so those three keys
     * always come from the DTO. For example, extendData {"sn":5,"name":"a"} on an entry with sn 3
     * yields sn 3 alongside name, pictureUrl and recommendType.
     */
    @RequestMapping(value = "/cms_recommend_list", method = RequestMethod.GET)
    @ResponseBody
    public HashMap<String, Object> recommendList(
            @RequestParam int recommentType) {
        log.info("*****recommendList列表recommentType******" + recommentType);
        CommonResultEntity<HashMap<String, Object>> crs = cmsPlatformManager.findRecommendsByRecommendType(recommentType);
        // The service map is expected to hold RecommendDto objects under list and a JSON string
        // under title; the casts are unchecked, so a different element type only fails when the
        // loop reads it.
        HashMap<String, Object> hashMap = crs.getBusinessObj();
        List<RecommendDto> list = (List<RecommendDto>) hashMap.get("list");
        String title = (String) hashMap.get("title");
        // The title goes out parsed as an object rather than as the raw string.
        JSONObject titleObject = JSONObject.fromObject(title);
        List<JSONObject> data = new ArrayList<JSONObject>();
        for (RecommendDto recommendDto : list) {
            JSONObject jsonObject = JSONObject.fromObject(recommendDto.getExtendData());
            jsonObject.put("pictureUrl", recommendDto.getPictureUrl());
            jsonObject.put("sn", recommendDto.getSn());
            jsonObject.put("recommendType", recommentType);
            data.add(jsonObject);
        }

        // Response shape is {title, data:{list}, success, code, message}; the status fields are
        // fixed literals and crs.getCode() appears only in the log line.
        HashMap<String, Object> resultMap = new HashMap<String, Object>();
        HashMap<String, Object> resultMap1 = new HashMap<String, Object>();

        resultMap1.put("list", data);

        resultMap.put("title", titleObject);
        resultMap.put("data", resultMap1);

        resultMap.put("success", "true");
        resultMap.put("code", "0");
        resultMap.put("message", "成功");
        log.info("******recommendList,执行结果code=" + crs.getCode() + " data:" + JSON.toJSONString(crs.getBusinessObj()));
        return resultMap;
    }

    /**
     * Same wrapping as recommendList but for metadata-based data: each stored recommendData string
     * is parsed and returned as is, with no title and no extra keys.
     */
    @RequestMapping(value = "/cms_recommend_data_list", method = RequestMethod.GET)
    @ResponseBody
    public HashMap<String, Object> recommendDataList(@RequestParam Long recommentType) {
        log.info("*****/cms_recommend_data_list-recommentType******" + recommentType);
        CommonResultEntity<HashMap<String, Object>> crs = cmsRecommendService.findRecommendByType(recommentType);
        HashMap<String, Object> hashMap = crs.getBusinessObj();
        List<RecommendDataDto> list = (List<RecommendDataDto>) hashMap.get("list");
        List<JSONObject> data = new ArrayList<JSONObject>();
        for (RecommendDataDto recommendDataDto : list) {
            JSONObject jsonObject = JSONObject.fromObject(recommendDataDto.getRecommendData());
            data.add(jsonObject);
        }
        HashMap<String, Object> resultMap = new HashMap<String, Object>();
        HashMap<String, Object> resultMap1 = new HashMap<String, Object>();

        resultMap1.put("list", data);
        resultMap.put("data", resultMap1);
        resultMap.put("success", "true");
        resultMap.put("code", "0");
        resultMap.put("message", "成功");
        log.info("******recommendList,执行结果code=" + crs.getCode() + " data:" + JSON.toJSONString(crs.getBusinessObj()));
        return resultMap;
    }

    /**
     * Creates slot entries from a JSON array, one RecommendDto per element, and submits the whole
     * list with the type in one addRecommend call. Parsing happens before the try, so malformed
     * JSON escapes the handler instead of producing the code-1 map that parameter and service
     * failures get.
     */
    @RequestMapping(value = "/cms_add_recommend", method = { RequestMethod.GET, RequestMethod.POST })
    @ResponseBody
    public HashMap<String, Object> addRecommend(
            @RequestParam(value = "data") String data,
            @RequestParam(value = "type") Integer recommendType) {
        log.info("*****addRecommende******" + data);
        JSONArray jsonArray = JSON.parseArray(data);
        List<RecommendDto> list = new ArrayList<RecommendDto>();
        BaseUser user = UserUtil.getCurrentUser();
        String userName = user == null ? "" : user.getName();
        try {
            // An empty array skips both checks and sends an empty list to the service.
            for (Object object : jsonArray) {
                RecommendDto dto = new RecommendDto();
                // Each element is round-tripped through a string so it can be read as a fastjson
                // object whatever type the array parsed it into.
                com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(JSON.toJSONString(object));
                // Validation runs per element before any service call, so one element without sn
                // rejects the whole batch and nothing is stored.
                BusinessUtil.checkParam(jsonObject.getInteger("sn"), "sn字段不能为空");
                BusinessUtil.checkParam(recommendType, "recommendType字段不能为空");
                dto.setSn(jsonObject.getInteger("sn"));
                // Only the two types tested here take pictureUrl from the element's image key; for
                // every other type it stays unset.
                if (RecommendType.commonRec.getCode() == recommendType || RecommendType.superRebateRec.getCode() == recommendType) {//通用位和专区
                    dto.setPictureUrl(jsonObject.getString("image"));
                }

                // extendData keeps the full element, including sn and image, and recommendList
                // later parses it back.
                dto.setExtendData(JSON.toJSONString(object));
                dto.setIsDisabled(0);
                dto.setCreateTime(new Date());
                dto.setUpdateTime(new Date());
                dto.setRecommendType(recommendType);
                dto.setCreateOperator(userName);
                dto.setUpdateOperator(userName);
                list.add(dto);
            }
            CommonResultEntity<Map> crs = cmsPlatformManager.addRecommend(list, recommendType);
            HashMap<String, Object> resultMap = new HashMap<String, Object>();
            if (0 == crs.getCode()) {
                resultMap.put("success", "true");
                resultMap.put("code", "0");
                resultMap.put("message", "成功");
            } else {
                resultMap.put("success", "false");
                resultMap.put("code", crs.getCode());
                resultMap.put("message", crs.getMessage());
            }
            log.info("******recommendList,执行结果code=" + crs.getCode());
            return resultMap;
        } catch (Exception e) {
            // Both branches return the same code-1 map with the exception message; the exception
            // type only changes the log line.
            if (e instanceof BusinessUtil.ParamException) {
                log.error("参数有问题", e);
            } else {
                log.error("调用/cms_add_recommend发生错误", e);
            }
            HashMap<String, Object> resultMap = new HashMap<String, Object>();
            resultMap.put("success", "false");
            resultMap.put("code", "1");
            resultMap.put("message", e.getMessage());
            return resultMap;
        }
    }

    /**
     * Stores entries for a metadata-defined slot. data must be an object whose list array holds
     * the entries, and each entry is saved verbatim as a JSON string. For example,
     * data={"list":[{"a":1},{"b":2}]} yields two RecommendDataDto rows tied to the given type.
     */
    @RequestMapping(value = "/cms_add_recommend_data", method = { RequestMethod.GET, RequestMethod.POST })
    @ResponseBody
    public HashMap<String, Object> addRecommendData(
            @RequestParam(value = "data") String data,
            @RequestParam(value = "type") Long recommendType) {
        log.info("*****addRecommendData******" + data);
        com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(data);
        JSONArray jsonArray = jsonObject.getJSONArray("list");
        List<RecommendDataDto> list = new ArrayList<RecommendDataDto>();
        BaseUser user = UserUtil.getCurrentUser();
        String userName = user == null ? "" : user.getName();
        try {
            for (Object object : jsonArray) {
                RecommendDataDto dto = new RecommendDataDto();
                // The type check sits inside the loop, so with an empty list it never runs.
                BusinessUtil.checkParam(recommendType, "recommendType字段不能为空");
                dto.setRecommendData(JSON.toJSONString(object));
                dto.setIsDelete(0);
                dto.setCreateTime(new Date());
                dto.setUpdateTime(new Date());
                // The type parameter is stored as the metadata id, not as a slot-type code.
                dto.setRecommendMetadataId(recommendType);
                dto.setCreateOperator(userName);
                dto.setUpdateOperator(userName);
                list.add(dto);
            }
            CommonResultEntity<Map<String, String>> crs = cmsRecommendService.addRecommend(list, recommendType);
            HashMap<String, Object> resultMap = new HashMap<String, Object>();
            if (0 == crs.getCode()) {
                resultMap.put("success", "true");
                resultMap.put("code", "0");
                resultMap.put("message", "成功");
            } else {
                resultMap.put("success", "false");
                resultMap.put("code", crs.getCode());
                resultMap.put("message", crs.getMessage());
            }
            log.info("******addRecommendData,执行结果code=" + crs.getCode());
            return resultMap;
        } catch (Exception e) {
            if (e instanceof BusinessUtil.ParamException) {
                log.error("参数有问题", e);
            } else {
                log.error("调用/cms_add_recommend发生错误", e);
            }
            HashMap<String, Object> resultMap = new HashMap<String, Object>();
            resultMap.put("success", "false");
            resultMap.put("code", "1");
            resultMap.put("message", e.getMessage());
            return resultMap;
        }
    }

    /**
     * Builds a lookup DTO from string parameters and picks the identifier field that id fills by
     * slot type. For the two types tested first, type 2 fills itemid and type 1 fills recommendId.
     * Two other types keep id as the string groupid, and the remaining listed types parse it into
     * recommendId. An unlisted combination, such as one of the first two types with type 3, leaves
     * only recommendType and type set. Non-numeric strings throw NumberFormatException wherever
     * parseInt runs.
     */
    private RecommendDto getDto(String recTypeStr, String typeStr, String id) {
        int recType = Integer.parseInt(recTypeStr);
        int type = Integer.parseInt(typeStr);
        RecommendDto dto = new RecommendDto();
        dto.setRecommendType(recType);
        dto.setType(type);
        if ((RecommendType.commonRec.getCode() == recType || RecommendType.superRebateRec.getCode() == recType) && type == 2) {//通用位和专区
            dto.setItemid(Integer.parseInt(id));
        } else if ((RecommendType.commonRec.getCode() == recType || RecommendType.superRebateRec.getCode() == recType) && type == 1) {//通用位和专区
            dto.setRecommendId(Integer.parseInt(id));
        } else if (RecommendType.groupRec.getCode() == recType) {//拼团
            dto.setGroupid(id);
        } else if (RecommendType.expertRec.getCode() == recType) {//达人专栏
            dto.setRecommendId(Integer.parseInt(id));
        } else if (RecommendType.boutiqueRec.getCode() == recType) {//品牌
            dto.setRecommendId(Integer.parseInt(id));
        } else if (RecommendType.topicRec.getCode() == recType) {//精编
            dto.setGroupid(id);
        } else if (RecommendType.expertDynRec.getCode() == recType) {//达人动态
            dto.setRecommendId(Integer.parseInt(id));
        } else if (RecommendType.shopRec.getCode() == recType) {//品牌
            dto.setRecommendId(Integer.parseInt(id));
        }
        return dto;
    }

    @RequestMapping(value = "/cms_add_update_recommendmeta", method = { RequestMethod.GET, RequestMethod.POST })
    @ResponseBody
    public HashMap<String, Object> addMetaRecommend(String id,
            @RequestParam(value = "jsondata") String jsondata) {
        log.info("*****addRecommendMeta******id={},jsondata={}", id, jsondata);
        HashMap<String, Object> resultMap = new HashMap<String, Object>();
        try {
            BaseUser user = UserUtil.getCurrentUser();
            //如果id等于null 使用 MD5（recommendName） 生成id
            String userName = user == null ? "" : user.getName();
            BusinessUtil.checkParam(jsondata, "推荐位元数据不能为空");
            com.alibaba.fastjson.JSONObject jsonObject = null;
            // The nested try only swaps the parser's error for a fixed message; the outer catch
            // returns that message with code 1.
            try {
                jsonObject = JSON.parseObject(jsondata);
            } catch (Exception e) {
                throw new Exception("推荐位元数据json格式不合法");
            }
            RecommendMetaDto dto = new RecommendMetaDto();
            if (StringUtils.isNotEmpty(id)) {
                dto.setId(Long.parseLong(id));
                dto.setAddFlag("0");
            } else {
                // getMD5's result goes through Long.parseLong, so a result containing anything but
                // an optionally signed decimal number throws NumberFormatException and ends in the
                // outer catch as code 1.
                dto.setId(Long.parseLong(MD5Util.getMD5(jsonObject.getString("recommendName"))));
                dto.setAddFlag("1");
            }
            dto.setCreateOperator(userName);
            dto.setUpdateOperator(userName);
            dto.setName(jsonObject.getString("recommendName"));
            // The stored metadata is fastjson's re-serialisation of the parsed object rather than
            // the raw request text, so key order and spacing may differ from the input.
            dto.setMetadata(jsonObject.toJSONString());
            dto.setCreateTime(new Date());
            dto.setUpdateTime(new Date());
            dto.setIsDelete(0);
            CommonResultEntity<Map> crs = cmsPlatformManager.addMetaRecommend(dto);
            if (0 == crs.getCode()) {
                resultMap.put("success", "true");
                resultMap.put("code", "0");
                resultMap.put("message", "成功");
            } else {
                resultMap.put("success", "false");
                resultMap.put("code", crs.getCode());
                resultMap.put("message", crs.getMessage());
            }
        } catch (Exception e) {
            // The failure map holds code as the integer 1 and has no success key, while the
            // success path uses the string "0"; clients must accept both forms.
            log.error("添加(修改)推荐位元数据失败:" + e.getMessage());
            resultMap.put("code", 1);
            resultMap.put("message", e.getMessage());
        }
        return resultMap;
    }

    /**
     * 查询推荐位base数据
     */
    @RequestMapping(value = "/cms_query_recommendmeta_list", method = RequestMethod.GET)
    @ResponseBody
    public HashMap<String, Object> getRecommendMetaList() {
        log.info("*****cms_RecommendMeta_list列表******");
        HashMap<String, Object> resultMap = new HashMap<String, Object>();
        // There is no try here, so an exception from the service call propagates to Spring instead
        // of becoming a code map.
        CommonResultEntity<List<RecommendMetaDto>> crs = cmsPlatformManager.findRecommendMetaList();
        List<RecommendMetaDto> metaDtos = crs.getBusinessObj();
        if (0 == crs.getCode()) {
            resultMap.put("success", "true");
            resultMap.put("code", "0");
            resultMap.put("message", "成功");
            resultMap.put("data", metaDtos);
        } else {
            resultMap.put("success", "false");
            resultMap.put("code", "1");
            resultMap.put("message", crs.getMessage());
        }
        log.info("******获得推荐位元数据列表信息,执行结果code={}, data={}" + crs.getCode(), crs.getBusinessObj());
        return resultMap;
    }

    @RequestMapping(value = "/cms_query_recommendmeta", method = RequestMethod.GET)
    @ResponseBody
    public HashMap<String, Object> getRecommendMetaById(String id) {
        log.info("*****cms_RecommendMeta_list列表******");
        HashMap<String, Object> resultMap = new HashMap<String, Object>();
        // id is passed to the service as a string without validation.
        CommonResultEntity<RecommendMetaDto> crs = cmsPlatformManager.findRecommendMetaById(id);
        RecommendMetaDto metaDtos = crs.getBusinessObj();
        // A zero code with a null DTO is still reported as failure, with whatever message the
        // service set.
        if (0 == crs.getCode() && metaDtos != null) {
            resultMap.put("success", "true");
            resultMap.put("code", "0");
            resultMap.put("message", "成功");
            resultMap.put("data", metaDtos);
        } else {
            resultMap.put("success", "false");
            resultMap.put("code", "1");
            resultMap.put("message", crs.getMessage());
        }
        log.info("******获得推荐位元数据信息,执行结果code={}, data={}" + crs.getCode(), crs.getBusinessObj());
        return resultMap;
    }

    @RequestMapping(value = "/cms_del_recommendmeta", method = RequestMethod.GET)
    @ResponseBody
    public HashMap<String, Object> delMetaRecommend(@RequestParam String id,
            @RequestParam int delType) {
        HashMap<String, Object> resultMap = new HashMap<String, Object>();
        try {
            BusinessUtil.checkParam(id, "推荐位元数据id不能为空");
            RecommendMetaDto dto = new RecommendMetaDto();
            dto.setUpdateOperator(getLoginUserName());
            // Long.valueOf runs inside the try, so a non-numeric id also ends as the code-1
            // failure map.
            dto.setId(Long.valueOf(id));
            dto.setDelType(delType);
            CommonResultEntity<Map> result = cmsPlatformManager.delRecommendMeta(dto);
            if (result.getCode() != 0) {
                log.error("删除推荐位元数据失败!");
                throw new Exception(result.getMessage());
            }
            if (0 == result.getCode()) {
                resultMap.put("success", "true");
                resultMap.put("code", "0");
                resultMap.put("message", "成功");
                resultMap.put("data", result.getBusinessObj());
            } else {
                resultMap.put("success", "false");
                resultMap.put("code", "1");
                resultMap.put("message", result.getMessage());
            }
        } catch (Exception e) {
            log.error("删除推荐位元数据失败:" + e.getMessage());
            resultMap.put("code", 1);
            resultMap.put("message", "删除推荐位元数据失败");
        }
        return resultMap;
    }

    /**
     * Shared by the delete and mapping handlers; returns an empty string when no user is logged
     * in.
     */
    private String getLoginUserName() {
        BaseUser user = UserUtil.getCurrentUser();
        return user == null ? "" : user.getName();
    }

    /**
     * @param keyPattern
     *            { "key1":"RD_CXHD_001", "key2":"RD_CXHD_001" }
     */
    @RequestMapping(value = "/cms_key", method = RequestMethod.GET)
    @ResponseBody
    public HashMap<String, Object> getRedisByKey(@RequestParam(value = "keyPattern") String keyPattern) {
        HashMap<String, Object> resultMap = new HashMap<String, Object>();
        Map<String, Object> map = new HashMap<String, Object>();
        try {
            log.info("*****调用redis数据******");
            com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(keyPattern);
            Set<Map.Entry<String, Object>> entrySet = jsonObject.entrySet();
            for (Map.Entry<String, Object> entry : entrySet) {
                String key = entry.getKey();
                // String.valueOf turns a JSON null value into the text "null", which is then
                // queried like any other key.
                String value = String.valueOf(entry.getValue());
                CommonResultEntity<Long> crs = cmsRecommendService.findRecommendDataRedis(value);
                // A failed or empty lookup only drops that key from data. The overall response
                // still reports success, here with boolean and integer values rather than the
                // strings used elsewhere.
                if (crs.getCode() == 0) {
                    Long num = crs.getBusinessObj();
                    if (null != num) {
                        map.put(key, num);
                    }
                    log.info("******执行结果code=" + crs.getCode() + ",data:" + num);
                } else {
                    log.info("******执行结果code=" + crs.getCode() + " message:" + crs.getMessage());
                }
            }
            resultMap.put("success", true);
            resultMap.put("code", 0);
            resultMap.put("message", "成功");
            resultMap.put("data", map);
        } catch (Exception e) {
            log.error("调用推荐位服务失败:" + e.getMessage());
            resultMap.put("code", 1);
            resultMap.put("message", "调用推荐位服务失败" + e.getMessage());
        }
        return resultMap;
    }

    @RequestMapping(value = "/cms_resolve_recommend_data", method = RequestMethod.GET)
    @ResponseBody
    public HashMap<String, Object> resolveRecommendData(
            @RequestParam(value = "metaId") String metaId,
            @RequestParam(value = "ids") String ids,
            @RequestParam(value = "sn") int sn
            ) {
        HashMap<String, Object> resultMap = new HashMap<String, Object>();
        try {
            // ids must be non-empty and metaId all digits (an empty metaId is not numeric). Either
            // failure is reported as code 1 with a fixed message.
            if (StringUtils.isEmpty(ids) || !StringUtils.isNumeric(metaId)) {
                log.error("参数错误，解析元数据失败");
                throw new Exception();
            }
            HashMap<String, String> idsMap = new HashMap<String, String>();
            // A non-object ids string makes fromObject throw, and the catch maps that to the fixed
            // parse-failure message.
            JSONObject jsonObject = JSONObject.fromObject(ids);
            Iterator iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                idsMap.put(key, jsonObject.getString(key));
            }
            // metaId was checked to be all digits, so Long.valueOf can only fail here when the
            // number exceeds the long range; that case also ends in the catch.
            CommonResultEntity<String> result = cmsRecommendService.mergeToRecommend(Long.valueOf(metaId), idsMap, sn);
            if (result.getCode() == 0) {
                String json = result.getBusinessObj();
                // data is added only for a zero code with a non-empty result, while code and
                // message are copied from the service in every case.
                if (!StringUtils.isEmpty(json)) {
                    resultMap.put("data", JSONObject.fromObject(json));
                    log.info("后台解析元数据成功");
                }
            }
            resultMap.put("code", result.getCode());
            resultMap.put("message", result.getMessage());

        } catch (Exception e) {
            log.error("解析第三方数据失败:" + e.getMessage());
            resultMap.put("code", 1);
            resultMap.put("message", "解析第三方数据失败");
        }
        return resultMap;
    }

    @RequestMapping(value = "/cms_activate_recommend_data", method = { RequestMethod.GET, RequestMethod.POST })
    @ResponseBody
    public CommonResultEntity<?> activateRecommendDataByMetaId(@RequestParam(value = "metaId") long metaId,
                                                               @RequestParam(value = "activate") int activate) {
        return cmsRecommendService.activateRecommendsByMetaId(metaId, activate == 1);
    }

    /**
     * 查询推荐位base数据
     */
    @RequestMapping(value = "/cms_query_recommendcategory_list", method = RequestMethod.GET)
    @ResponseBody
    public HashMap<String, Object> recommendCategoryList() {
        log.info("*****cms_RecommendMeta_list列表******");
        HashMap<String, Object> resultMap = new HashMap<String, Object>();
        // Category tree nodes come from findRecommendCategory; a non-zero service code becomes
        // code "1" with the service message.
        CommonResultEntity<List<ZtreeDto>> crs = cmsRecommendService.findRecommendCategory();
        List<ZtreeDto> metaDtos = crs.getBusinessObj();
        if (0 == crs.getCode()) {
            resultMap.put("success", "true");
            resultMap.put("code", "0");
            resultMap.put("message", "成功");
            resultMap.put("data", metaDtos);
        } else {
            resultMap.put("success", "false");
            resultMap.put("code", "1");
            resultMap.put("message", crs.getMessage());
        }
        log.info("******获得推荐位元数据列表信息,执行结果code={}, data={}" + crs.getCode(), crs.getBusinessObj());
        return resultMap;
    }

    /**
     * @param id
     *            id为空为新增
     * @param name
     *            分类名称
     */
    @RequestMapping(value = "/cms_add_update_recommendcategory", method = { RequestMethod.GET })
    @ResponseBody
    public HashMap<String, Object> editCategoryRecommend(@RequestParam(value = "id") String id,
            @RequestParam(value = "name") String name) {
        // id is required but may be empty. An empty id leaves the DTO id unset, while a non-empty
        // one must parse as a long or the catch returns code 1 with the parse error's message.
        log.info("*****addRecommendMeta******id={},name={}", id, name);
        HashMap<String, Object> resultMap = new HashMap<String, Object>();
        try {
            BaseUser user = UserUtil.getCurrentUser();
            String userName = user == null ? "" : user.getName();
            RecommendCategoryDto dto = new RecommendCategoryDto();
            if (StringUtils.isNotEmpty(id)) {
                dto.setId(Long.parseLong(id));
            }
            dto.setName(name);
            dto.setCreateOperator(userName);
            dto.setUpdateOperator(userName);
            dto.setCreateTime(new Date());
            dto.setUpdateTime(new Date());
            dto.setIsDelete(0);
            CommonResultEntity<Map> crs = cmsRecommendService.editCategoryRecommend(dto);
            if (0 == crs.getCode()) {
                resultMap.put("success", "true");
                resultMap.put("code", "0");
                resultMap.put("message", "成功");
            } else {
                resultMap.put("success", "false");
                resultMap.put("code", crs.getCode());
                resultMap.put("message", crs.getMessage());
            }
        } catch (Exception e) {
            log.error("添加(修改)推荐位元数据失败:" + e.getMessage());
            resultMap.put("code", 1);
            resultMap.put("message", e.getMessage());
        }
        return resultMap;
    }

    /**
     * @param id
     *            推荐位分类id
     */
    @RequestMapping(value = "/cms_del_recommendcategory", method = RequestMethod.GET)
    @ResponseBody
    public HashMap<String, Object> delRecommendCategory(@RequestParam String id) {
        HashMap<String, Object> resultMap = new HashMap<String, Object>();
        try {
            BusinessUtil.checkParam(id, "推荐位分类id不能为空");
            RecommendCategoryDto dto = new RecommendCategoryDto();
            dto.setUpdateOperator(getLoginUserName());
            dto.setId(Long.valueOf(id));
            CommonResultEntity<Map> result = cmsRecommendService.delRecommendCategory(dto);
            if (result.getCode() != 0) {
                log.error("删除推荐位分类失败!");
                throw new Exception(result.getMessage());
            }
            if (0 == result.getCode()) {
                resultMap.put("success", "true");
                resultMap.put("code", "0");
                resultMap.put("message", "成功");
                resultMap.put("data", result.getBusinessObj());
            } else {
                resultMap.put("success", "false");
                resultMap.put("code", "1");
                resultMap.put("message", result.getMessage());
            }
        } catch (Exception e) {
            log.error("删除推荐位分类失败:" + e.getMessage());
            resultMap.put("code", 1);
            resultMap.put("message", "删除推荐位分类失败");
        }
        return resultMap;
    }

    /**
     * 查询推荐位base数据 带父级目录
     */
    @RequestMapping(value = "/cms_query_recommendcategorymeta_list", method = RequestMethod.GET)
    @ResponseBody
    public HashMap<String, Object> recommendCategoryMetaList() {
        log.info("*****cms_RecommendMeta_list列表******");
        HashMap<String, Object> resultMap = new HashMap<String, Object>();
        // Same response shape as recommendCategoryList, but the nodes come from
        // findRecommendCategoryMeta.
        CommonResultEntity<List<ZtreeDto>> crs = cmsRecommendService.findRecommendCategoryMeta();
        List<ZtreeDto> metaDtos = crs.getBusinessObj();
        if (0 == crs.getCode()) {
            resultMap.put("success", "true");
            resultMap.put("code", "0");
            resultMap.put("message", "成功");
            resultMap.put("data", metaDtos);
        } else {
            resultMap.put("success", "false");
            resultMap.put("code", "1");
            resultMap.put("message", crs.getMessage());
        }
        log.info("******查询推荐位分类信息,执行结果code={}, data={}" + crs.getCode(), crs.getBusinessObj());
        return resultMap;
    }

    @RequestMapping(value = "/cms_update_metacategory", method = RequestMethod.GET)
    @ResponseBody
    public HashMap<String, Object> updateRecommendMetaCategory(@RequestParam(value = "metaId") String metaId,
            @RequestParam(value = "cateId") String cateId) {
        log.info("*****cms_update_metacategory******");
        HashMap<String, Object> resultMap = new HashMap<String, Object>();
        RecommendCategoryMappingDto dto = new RecommendCategoryMappingDto();
        dto.setCreateOperator(getLoginUserName());
        dto.setCreateTime(new Date());
        dto.setCategoryId(Long.parseLong(cateId));
        dto.setMetadataId(Long.parseLong(metaId));
        CommonResultEntity<Map> result = cmsPlatformManager.updateRecommendMetaCategory(dto);
        if (0 == result.getCode()) {
            resultMap.put("success", "true");
            resultMap.put("code", "0");
            resultMap.put("message", "成功");
            resultMap.put("data", result.getBusinessObj());
        } else {
            resultMap.put("success", "false");
            resultMap.put("code", "1");
            resultMap.put("message", result.getMessage());
        }
        log.info("******获得推荐位元数据列表信息,执行结果code={}, data={}" + result.getCode(), result.getBusinessObj());
        return resultMap;
    }
}
