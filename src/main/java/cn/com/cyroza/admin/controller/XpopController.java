/*
 * Serves two paged GET endpoints under /api/xpop that look up protocol records through
 * XpopAccountFacade and return the facade's PageBean as the response body. The first passes a
 * corporation name and page settings straight to the facade. The second builds a
 * ProtocolMessageQueryParamsBean from optional name, shop, category and date filters. It then
 * clears supplier, category, commission and contract fields on each returned record unless the
 * caller gave a page size and is an admin or operator. Both return null when the facade returns no
 * result entity.
 */
package cn.com.cyroza.admin.controller;

import cn.com.cyroza.shop.bean.ProtocolMessageQueryParamsBean;
import cn.com.cyroza.shop.dto.ProtocolMessageDto;
import cn.com.cyroza.shop.service.XpopAccountFacade;

import com.alibaba.dubbo.common.utils.StringUtils;
import com.gomeo2o.common.entity.CommonResultEntity;
import com.gomeo2o.common.page.PageBean;
import com.gomeo2o.common.page.PageParam;

import io.terminus.ecp.user.model.User;
import io.terminus.pampas.common.BaseUser;
import io.terminus.pampas.common.UserUtil;

import java.util.List;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/api/xpop")
public class XpopController {
    private static final Logger log = LoggerFactory.getLogger(XpopController.class);
    
    @Autowired
    private XpopAccountFacade xpopAccountFacade;
    
    @RequestMapping(value ="/{pageNo}/salers", method=RequestMethod.GET)
	@ResponseBody
	public PageBean queryProtocolListByCorpName(@PathVariable("pageNo")Integer pageNo,
			@RequestParam(value="pageSize",required=false)Integer pageSize,
			@RequestParam(value="name",required=false)String corpName){

    	// A missing pageSize falls back to 10, so /api/xpop/3/salers asks the facade for page 3
    	// with size 10.
    	PageParam pageParam = new PageParam( pageNo,(pageSize==null)?10:pageSize);
		CommonResultEntity<PageBean> resultEntity = xpopAccountFacade.queryProtocolListByCorpName(corpName,pageParam);
		// With no result entity, the body is null and nothing is logged.
		if(resultEntity==null){
			return null;
		}
		log.info("调用XpopController.queryProtocolListByCorpName, corpName:" + corpName + " resultCode:" + resultEntity.getCode());
		return resultEntity.getBusinessObj();
	}
    


	/**
	 * The filter arguments have no annotation, so Spring binds them from request parameters of the
	 * same name and leaves them null when absent.
	 */
	@RequestMapping(value ="/{pageNo}/query_salers", method=RequestMethod.GET)
	@ResponseBody
	public PageBean queryProtocolListByCategory(@PathVariable("pageNo")Integer pageNo,
			@RequestParam(value="pageSize",required=false)Integer pageSize,
			String corpName,String shopName,String startTime,String endTime,
			String catagory1,String catagory2,String catagory3){

    	ProtocolMessageQueryParamsBean pmqp = new ProtocolMessageQueryParamsBean();
    	pmqp.setCorpName(corpName);
    	pmqp.setShopName(shopName);
    	// Empty or absent category numbers leave the matching bean field unset instead of setting
    	// it to an empty string.
    	if(StringUtils.isNotEmpty(catagory1))
    		pmqp.setOnelevelCategoryNo(catagory1);
    	if(StringUtils.isNotEmpty(catagory2))
    		pmqp.setTwolevelCategoryNo(catagory2);
    	if(StringUtils.isNotEmpty(catagory3))
    		pmqp.setThreelevelCategoryNo(catagory3);
    	
    	
    	// The yyyy-MM-dd formatter is built only when a date is given, and both dates share it.
    	// Each date parses to the start of that day in the JVM's default zone. Text in any other
    	// form makes parseDateTime throw, and nothing here catches it.
    	DateTimeFormatter format = null;
    	String pattern = "yyyy-MM-dd";
    	if(StringUtils.isNotEmpty(startTime)){
    		format = DateTimeFormat.forPattern(pattern);
    		pmqp.setContractStartTime(format.parseDateTime(startTime).toDate());
    	}
    	if(StringUtils.isNotEmpty(endTime)){
    		if(format==null)format = DateTimeFormat.forPattern(pattern);
    		pmqp.setContractEndTime(format.parseDateTime(endTime).toDate());
    	}
    		
		
    	pmqp.setPageNum(pageNo);
    	// Without pageSize, numPerPage keeps whatever value the bean starts with.
    	if(pageSize!=null)
    	pmqp.setNumPerPage(pageSize);

		CommonResultEntity<PageBean> resultEntity = xpopAccountFacade.queryXpopInfoListByCondition(pmqp);
		
		if(resultEntity==null){
			return null;
		}
		
		PageBean pageBean = resultEntity.getBusinessObj();
		
		// Without pageSize, or for a caller who is not an admin or operator, the supplier id, corp
		// name, category numbers and names, commission and contract dates are cleared from every
		// record. Admins and operators who pass pageSize get those fields back.
		BaseUser user = UserUtil.getCurrentUser();
		User.TYPE userType = user == null ? null : User.TYPE.fromNumber(user.getType());
		// A null current user gives a null type, so anonymous callers are masked too. For example,
		// an operator passing pageSize=20 sees full records, but the same operator without
		// pageSize gets them cleared.
		if(pageSize==null || (userType != User.TYPE.ADMIN && userType != User.TYPE.OPERATOR)){
		List<ProtocolMessageDto> recordList = (List<ProtocolMessageDto>) pageBean.getRecordList();
		for(ProtocolMessageDto recordMap : recordList){
			recordMap.setSupplierId(null);
			recordMap.setCorpName(null);
			recordMap.setOnelevelCategoryNo(null);
			recordMap.setTwolevelCategoryNo(null);
			recordMap.setThreelevelCategoryNo(null);
			recordMap.setOnelevelCategoryName(null);
			recordMap.setTwolevelCategoryName(null);
			recordMap.setThreelevelCategoryName(null);
			recordMap.setCommission(null);
			recordMap.setContractStartTime(null);
			recordMap.setContractEndTime(null);
		}}

		log.info("调用XpopController.queryProtocolListByCorpName, corpName:" + corpName + " resultCode:" + resultEntity.getCode());


		return pageBean;
	}

    
}
