/*
 * Backs the admin pages for reviewing shop brand authorisation requests. Each endpoint turns
 * request parameters into a DTO or a key-value map and calls XpopBrandApplicationFacade or
 * XpopEnterSellerExternalFacade. It returns a plain map as JSON: a page of records with a total,
 * the brands of one request, a Y/N audit answer, or an operation history. The brand query also
 * calls ItemReadService once per brand to fill in the logo, and the audit records the logged-in
 * user's name as operator.
 */
package cn.com.cyroza.admin.controller;

import cn.com.cyroza.shop.dto.BrandApplicationParamDto;
import cn.com.cyroza.shop.model.BrandApplicationEntity;
import cn.com.cyroza.shop.model.BrandOperationResumeEntity;
import cn.com.cyroza.shop.model.ShopBrandIncrementEntity;
import cn.com.cyroza.shop.service.XpopBrandApplicationFacade;
import cn.com.cyroza.shop.service.XpopEnterSellerExternalFacade;

import com.gomeo2o.common.entity.CommonResultEntity;
import com.gomeo2o.common.page.PageBean;
import com.gomeo2o.common.page.PageParam;

import io.terminus.common.exception.JsonResponseException;
import io.terminus.ecp.item.model.Brand;
import io.terminus.ecp.item.service.ItemReadService;
import io.terminus.pampas.common.BaseUser;
import io.terminus.pampas.common.Response;
import io.terminus.pampas.common.UserUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/api/brandApplicationManage")
public class BrandApplicationManage {
	private static final Logger log = LoggerFactory.getLogger(BrandApplicationManage.class);
	@Autowired
	private XpopBrandApplicationFacade xpopBrandApplicationFacade;
	@Autowired
	private XpopEnterSellerExternalFacade xpopEnterSellerExternalFacade;
	@Autowired
	private ItemReadService itemReadService;

	/**
	 *
	 * @desc 品牌授权审批列表
	 */
	@RequestMapping(value = "/brandApplicationList",method = RequestMethod.POST)
	@ResponseBody
    public Map<String, Object> showApplicationList(
			@RequestParam(required = false)String companyName,
			@RequestParam(required = false)String supplierCode,
			@RequestParam(required = false)Long supplierId,
			@RequestParam(required = false)Long shopId,
			@RequestParam(required = false)String shopName,
			@RequestParam(required = false)Integer status,
			@RequestParam(required = false)String startTime,
			@RequestParam(required = false)String endTime,
			@RequestParam(required = true)Integer pageNum,
			@RequestParam(required = true)Integer numPerPage)throws Exception{

		Map<String, Object> map = new HashMap<>();
		List<BrandApplicationEntity> list = new ArrayList<>() ;
		BrandApplicationParamDto brandApplicationParamDto = new BrandApplicationParamDto() ;
		brandApplicationParamDto.setComponyName(companyName);
		brandApplicationParamDto.setSupplierCode(supplierCode);
		brandApplicationParamDto.setSupplierId(supplierId);
		brandApplicationParamDto.setShopId(shopId);
		brandApplicationParamDto.setShopName(shopName);
		brandApplicationParamDto.setStatus(status);
		brandApplicationParamDto.setPageNum(pageNum);
		brandApplicationParamDto.setNumPerPage(numPerPage) ;
		
		// Both dates share one try block. If startTime fails to parse, neither bound is set; if
		// only endTime fails, the query runs with the start bound alone.
		try {
			brandApplicationParamDto.setStartTime(strToDate(startTime));
			brandApplicationParamDto.setEndTime(strToDate(endTime));
		} catch (ParseException e) {
			log.error("Time conversion exception file,startTime:{},endTime:{}",startTime,endTime,e);
		}
		
		// The records and the total both come from the one PageBean in the facade's result, and
		// the result code is not examined here.
		CommonResultEntity<PageBean> res = xpopBrandApplicationFacade.auditingApplications(brandApplicationParamDto) ;
		int total = 0;
		list = res.getBusinessObj().getRecordList() ;
		total = res.getBusinessObj().getTotalCount() ;
		map.put("result", list);
		map.put("total", total);
		return map ;
	}
	
	// 13位时为毫秒时间戳，否则按yyyy-MM-dd解析
	private Date strToDate(String strTime) throws ParseException{
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date date = null ;
		// A null or empty string gives null, which leaves that bound unset in the query.
		if(strTime != null && !strTime.isEmpty()){
			if(strTime.length()==13){
				// Formatting to yyyy-MM-dd and parsing back keeps only the day in the JVM's
				// default time zone, so every millisecond value within one day maps to that day's
				// midnight.
				Date dat = new Date(Long.parseLong(strTime)); 
				GregorianCalendar gc = new GregorianCalendar(); 
				gc.setTime(dat);
				StringBuilder sb = new StringBuilder();
				sb.append(simpleDateFormat.format(gc.getTime()));
				date = simpleDateFormat.parse(sb.toString());
			}else{
				// A value with no dashes, such as a 10-digit seconds count, fails here with
				// ParseException.
				date = simpleDateFormat.parse(strTime);
			}
		}
		return date;
	}
	
	/**
	 * @desc 查询申请记录的品牌信息
	 */
	@RequestMapping(value= "/queryBrandByShopId",method=RequestMethod.POST)
    @ResponseBody
	public Map<String, Object> queryBrandByShopId(@RequestParam(required = true)Long recordId)throws Exception{
		Map<String, Object> map = new HashMap<>() ;
		// The lookup key is id, and it holds the request's recordId.
		map.put("id", recordId) ;
		CommonResultEntity<List<ShopBrandIncrementEntity>> res = xpopEnterSellerExternalFacade.queryShopBrandIncrement(map);
		Map<String, Object> resMap = new HashMap<>();
		// A non-zero code means failure and yields only message N; a zero code with a null list
		// yields an empty map.
		if(res.getCode() != 0){
		  resMap.put("message", "N");
		}
		else if(res.getBusinessObj() != null){
			List<ShopBrandIncrementEntity> list = res.getBusinessObj();
			for(ShopBrandIncrementEntity shopBrand : list){
				//调品牌接口获取资质
				Response<Brand> brands = itemReadService.findBrandById(shopBrand.getBrandId());
				if(brands.isSuccess() && brands.getResult() != null){
					Brand brand = brands.getResult();
					shopBrand.setQualificationImageUrl(brand.getLogo());
				}
			}
			resMap.put("result", list);
		} 
		return resMap ;
	}
	
	/**
	* @desc 进行商家品牌授权审核
	*/
	@RequestMapping( value ="/brandAudit",method=RequestMethod.POST)
    @ResponseBody
	public Map<String, Object> brandAudit(@RequestParam(required = true)Integer nextStatus,
			@RequestParam(required = false)String remark,
			@RequestParam(required = true)Long recordId)throws Exception{
		
		// The name is resolved before the facade call, so an anonymous request ends with a 401 and
		// no audit is sent.
		String userName = getUserName();
		Map<String, Object> map = new HashMap<>() ;
		// nextStatus goes under the key updateStatus, and the caller's name goes under
		// updateOperator.
		map.put("updateStatus", nextStatus);
		map.put("remark", remark);
		map.put("recordId", recordId);
		map.put("updateOperator", userName);
		CommonResultEntity<String> res = xpopEnterSellerExternalFacade.auditBrandApplyList(map) ;
		Map<String, Object> resMap = new HashMap<>();

		// Only code 0 answers Y; every other code answers N.
		if(res.getCode() != 0){
		  resMap.put("message", "N");
		}
		else {
		  resMap.put("message", "Y");
		}
		return resMap ;
	}
	
	/**
	 * 获得用户名
	 */
	private static String getUserName()  {

        BaseUser baseUser = UserUtil.getCurrentUser();
        if (baseUser == null) {
            throw new JsonResponseException(401, "authorize.fail");
        }
		return baseUser.getName();
	}
	
	/**
	 * @desc 品牌操作履历
	 */
	@RequestMapping(value = "/brandResume",method = RequestMethod.POST)
	@ResponseBody
	public HashMap<String,Object> brandResume(
			@RequestParam(required = true)Long id,
			PageParam pageParam){
		// pageParam has no annotation, so Spring fills it from request parameters by property
		// name. On a non-zero code the answer is an empty list with total 0.
		List<BrandOperationResumeEntity> listData=new ArrayList<>();
		HashMap<String, Object> resMap = new HashMap<>();
		CommonResultEntity<PageBean> res = xpopBrandApplicationFacade.queryoperationResume(id,pageParam);
		int total = 0;
		if(res.getCode()==0){
			listData=res.getBusinessObj().getRecordList();
			total = res.getBusinessObj().getTotalCount() ;
		}
		resMap.put("operationResumes", listData);
		resMap.put("total", total);
		return resMap;
	}

}
