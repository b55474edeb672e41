/*
 * Exposes admin JSON endpoints under /api/promotion for platform coupon batches, sending coupons
 * to users, product coupon batches and coupon budgets. Each handler turns request parameters into
 * a GomeCouponBatch or a query map and passes it to one of the injected facades. The create and
 * update handlers all follow the same order: parse the start and end dates, push the end to the
 * last second of its day, then ask BudgetTotalFacade for the budget with type 2, and only if its
 * code is 0 go on to save. The only shared state is the static DFT_TIME formatter and END_TIME_STR
 * suffix, which changeEndTime and the date-parsing handlers read.
 */
package cn.com.cyroza.admin.controller;

import cn.com.cyroza.admin.util.AmountUtils;
import cn.com.cyroza.admin.util.ExcelUtil;
import cn.com.cyroza.promotion.model.GomeCouponBatch;
import cn.com.cyroza.promotion.model.GomeCouponInfoPageVo;
import cn.com.cyroza.promotion.model.GomeProductCouponBatch;
import cn.com.cyroza.promotion.model.GomeSendCouponUserVo;
import cn.com.cyroza.promotion.model.GomeUserCouponRelationVo;
import cn.com.cyroza.promotion.service.GomeBudgetFacade;
import cn.com.cyroza.promotion.service.GomeCouponBatchFacade;
import cn.com.cyroza.promotion.service.GomeCouponInfoFacade;
import cn.com.cyroza.promotion.service.GomeProductCouponBatchFacde;
import cn.com.cyroza.user.service.GomeUserReadService;

import com.gomeo2o.common.entity.CommonResultEntity;
import com.gomeo2o.facade.account.entity.BudgetTotal;
import com.gomeo2o.facade.account.service.BudgetTotalFacade;
import com.google.common.collect.ImmutableMap;

import io.terminus.common.exception.JsonResponseException;
import io.terminus.common.model.Paging;
import io.terminus.ecp.user.model.User;
import io.terminus.pampas.common.BaseUser;
import io.terminus.pampas.common.Response;
import io.terminus.pampas.common.UserUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateFormatUtils;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MultipartFile;

@Controller
@RequestMapping("/api/promotion")
public class GomePromotionController {
    private static final Logger log = LoggerFactory.getLogger(GomePromotionController.class);
    @Autowired
    private GomeCouponBatchFacade gomeCouponBatchFacade;
    @Autowired
    private BudgetTotalFacade budgetTotalFacade;
    @Autowired
    private GomeProductCouponBatchFacde gomeProductCouponBatchFacde;
    @Autowired
    private GomeBudgetFacade gomeBudgetFacade;
    @Autowired
    private GomeCouponInfoFacade gomeCouponInfoFacade;
    @Autowired
    private GomeUserReadService gomeUserReadService;
    /**
     * Suffix that changeEndTime appends to a bare yyyy-MM-dd date, so that an end date covers the
     * whole of its last day when parsed with DFT_TIME.
     */
    private static final String END_TIME_STR = " 23:59:59";

	
	/**
	 * Returns the batches chosen by queryPrePublishCouponButNeedPublish, wrapped in a one-entry
	 * map under the key prePublishBatch.
	 */
	@RequestMapping("/query/prepublish")
	@ResponseBody
	public Map<String, List<GomeCouponBatch>> queryPrepulishCoupon()
	{
		Map<String,List<GomeCouponBatch>> batchMap = new HashMap<>();
		List<GomeCouponBatch> prePublishBatchs = new ArrayList<>();
		prePublishBatchs = gomeCouponBatchFacade.queryPrePublishCouponButNeedPublish();
		batchMap.put("prePublishBatch", prePublishBatchs);
		
		return batchMap;		
	}

	/**
	 * Looks the batch up first so that only an existing batch is switched to published; an unknown
	 * id or serial number leaves the result at 0.
	 */
	@RequestMapping("/update/prepublishbatch")
	@ResponseBody
	public Long updatePrepublishCouponStatus(@RequestParam(value="batchId",required=false) Long batchId,
			                                      @RequestParam(value="couponBatchSn",required=false) String couponBatchSn)
	{
		// Stays 0 when neither parameter is usable or no batch matches, so a caller can read 0 as
		// "nothing updated".
		Long id=0L;
		if(batchId!=null)
		{

			if(gomeCouponBatchFacade.getById(batchId)!=null)
			{
				id = gomeCouponBatchFacade.updatePrePublishCouponToPublish(batchId);

			}
		}
		else
		{
			// Used only when batchId is null; if both are sent, batchId wins and couponBatchSn is
			// ignored.
			if(couponBatchSn!=null&&!couponBatchSn.isEmpty())
			{
				if(gomeCouponBatchFacade.getByCouponBatchSn(couponBatchSn)!=null)
				{
					id = gomeCouponBatchFacade.updatePrePublishCouponToPublish(couponBatchSn);

				}
			}
		}
		return id;
	}
	
	/**
	 * Result codes: 0 if any of the three parameters is missing, -1 if no user matches the
	 * nickname, -2 if no batch matches the serial number, otherwise whatever count
	 * insertSingleUserCouponInfo returns.
	 */
	@RequestMapping("/insert/sendcouponsingle")
	@ResponseBody
	public Integer InsertSendCouponSingle(@RequestParam(value="couponBatchSn",required=false) String couponBatchSn,
			                              @RequestParam(value="couponCount",required=false) Integer couponCount,
			                              @RequestParam(value="userNickName",required=false) String userNickName)
	{
		Integer insertCount = 0;
		// Checks only for null, so an empty string passes this check and fails later at the user
		// or batch lookup instead.
		if(couponBatchSn == null||couponCount == null||userNickName == null)
		{
			
			return insertCount;
		}
		else
		{
			// The user is looked up by the trimmed nickname only; both other lookup fields are
			// passed as null.
			Response<User> response = gomeUserReadService.findByOtherInfo(StringUtils.trim(userNickName), null,null);
			if(response.getResult() != null)
			{
				GomeCouponBatch batch = gomeCouponBatchFacade.getByCouponBatchSn(StringUtils.trim(couponBatchSn));
				if(batch==null)
				{
					log.info("query coupon batch is null for send coupon info");
					return -2;
				}
				int sendCouponType = 1;//代表单个人发卷
				// The trimmed nickname and serial number are passed on, together with the id of
				// the user that was found.
				insertCount = gomeCouponInfoFacade.insertSingleUserCouponInfo(StringUtils.trim(userNickName), response.getResult().getId(), couponCount, StringUtils.trim(couponBatchSn), sendCouponType);
				return insertCount;
			}
			else
			{
				log.info("use userNickName can not query the user Object for Insert Send coupon Single");
				// Negative codes tell the caller why no coupons were inserted; see the codes
				// listed for this method.
				return -1;
			}
		}
	}
   
    /**
     * @param file excel文件
     */
    @RequestMapping(value="/uploadsendcouponexcel",produces ="application/json")
    @ResponseBody
    public HashMap<String,List<GomeUserCouponRelationVo>> uploadSendCouponExcel(
    		@RequestParam(value = "file", required = false) MultipartFile file,
    		HttpServletRequest multipartRequest, HttpServletResponse response) {
    	HashMap<String, List<GomeUserCouponRelationVo>> sendCouponStatusmap = new HashMap<>();
    	List<Object[]> rowlist = new ArrayList<Object[]>();
    	List<GomeUserCouponRelationVo> modellist = new ArrayList<GomeUserCouponRelationVo>();
    	// Rows from index 3 on and columns up to index 4 are read from the sheet; the download
    	// template below also has four columns.
    	int parseStartRow = 3;
    	int parseFinishColumn = 4;
    	//1、excel转换成object
        rowlist =  ExcelUtil.parseUploadExcelToSendCouponInfo(file,parseStartRow,parseFinishColumn);
        //2、object转换model
        try {
			// Any exception while converting rows or sending coupons is logged and swallowed, so
			// the caller gets an empty map. Errors thrown by the parse call above, which sits
			// outside the try, still propagate.
			modellist = ExcelUtil.parseSendCouponListObjectToModel(rowlist);
			//3、发  禮券
			sendCouponStatusmap = gomeCouponInfoFacade.insertSendCouponToInfo(modellist);
			
		} catch (Exception e) {

		log.error("parse excel object to model failed");
		}
		// Holds whatever insertSendCouponToInfo returned, or an empty map if conversion or sending
		// failed.
		return sendCouponStatusmap;
	}
    /**
     * Writes an empty Excel template with the four header titles to the response; a failure is
     * only logged and the response is left as the helper leaves it.
     */
    @RequestMapping("/downloadmodelexcel")
    @ResponseBody
    public void downloadModelExcelForExcel(HttpServletRequest req,HttpServletResponse res)
    {
    	
		String[] titleList = new String[] {"优惠券批次号","用户ID","用户账号","优惠券数量[<=5]"};
		try {
			ExcelUtil.modelToExcel("modelExcel", "sheet1", titleList, req, res);
		} catch (Exception e) {
			
			log.error("download excel failed");
			return;
		}
    }
    
	/**
	 * Returns a map with result (the page data) and total; each key is present only when the
	 * facade returned a non-null value for it, so a null page yields an empty map.
	 */
	@RequestMapping(value="/querysend/couponlist",produces ="application/json")
  	@ResponseBody
  	public HashMap<String,Object> getSendGomeCoupon(GomeCouponInfoPageVo gomeCouponInfoPageVo,@RequestParam("pageNo") Integer pageNo,
  		      @RequestParam("pageSize") Integer pageSize,@RequestParam(value = "startAts", required = false) String startAts,
    		 @RequestParam(value = "endAts", required = false) String endAts) throws Exception{
  		Paging<GomeSendCouponUserVo> page = new Paging<GomeSendCouponUserVo>();
  		Map<String,Object> params = new HashMap<>();
  		HashMap<String,Object> resHashMap = new HashMap<>();
  		// Fields bound from the request into the VO are collected first; the string dates below
  		// are put afterwards and so replace any startAt or endAt taken from the VO.
  		params = organizeParamMapFromGomeCouponInfo(gomeCouponInfoPageVo);
  		
  		SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
  		// Blank or whitespace-only strings are skipped. A non-blank string that does not match
  		// yyyy-MM-dd HH:mm:ss throws ParseException out of the handler. A new SimpleDateFormat is
  		// made per request, so no formatter state is shared between requests.
  		if(StringUtils.trimToNull(startAts) != null)
  		{
  			Date startTime = dateFormat.parse(startAts);
  			params.put("startAt", startTime);
  		}
  		if(StringUtils.trimToNull(endAts) != null)
  		{
  			Date endTime = dateFormat.parse(endAts);
  			params.put("endAt", endTime);
  		}

  		// pageNo and pageSize are required request parameters and are passed through unchanged.
  		page = gomeCouponInfoFacade.querySendCouponPagingListByQueryMap(params,pageNo, pageSize);
  		if(page != null)
  		{
  			if(page.getData() != null)
  			{
  				resHashMap.put("result", page.getData());
  			}
  			if(page.getTotal() != null)
  			{
  				resHashMap.put("total", page.getTotal());
  			}
  		}
  		return resHashMap;
  	}
  	/**
  	 * Builds the facade query map holding only the filters that are set, so absent criteria add no
  	 * key. batchType is the one key always present: it falls back to the byte value 2 when the VO
  	 * leaves it null.
  	 */
  	private Map<String,Object> organizeParamMapFromGomeCouponInfo(GomeCouponInfoPageVo gomeCouponInfoPageVo) {
		Map<String,Object> params = new HashMap<>();
		// A whitespace-only name passes the isEmpty check, but trimToNull then stores null under
		// the key, so the key exists with a null value.
		if(gomeCouponInfoPageVo.getBatchName() != null && !gomeCouponInfoPageVo.getBatchName().isEmpty())
		{
			params.put("batchName", StringUtils.trimToNull(gomeCouponInfoPageVo.getBatchName()));
		}
		if(gomeCouponInfoPageVo.getCouponBatchSn() != null && !gomeCouponInfoPageVo.getCouponBatchSn().isEmpty())
		{
			params.put("couponBatchSn", StringUtils.trimToNull(gomeCouponInfoPageVo.getCouponBatchSn()));
		}
		if(gomeCouponInfoPageVo.getCtype() != null)
		{
			params.put("ctype", gomeCouponInfoPageVo.getCtype());
		}
		if(gomeCouponInfoPageVo.getDiscountAt() != null)
		{
			params.put("discountAt", gomeCouponInfoPageVo.getDiscountAt());
		}
		if(gomeCouponInfoPageVo.getDiscountTo() != null)
		{
			params.put("discountTo", gomeCouponInfoPageVo.getDiscountTo());
		}		
		if(gomeCouponInfoPageVo.getStartAt() != null)
		{
			params.put("startAt", gomeCouponInfoPageVo.getStartAt());
		}
		if(gomeCouponInfoPageVo.getEndAt() != null)
		{
			params.put("endAt", gomeCouponInfoPageVo.getEndAt());
		}
		if(gomeCouponInfoPageVo.getStatus() != null)
		{
			params.put("status", gomeCouponInfoPageVo.getStatus());
		}
		if(gomeCouponInfoPageVo.getBatchType() != null)
		{
			params.put("batchType", gomeCouponInfoPageVo.getBatchType());
		}
		else
		{
			//組裝后台查询，默认的优惠劵batchType=2 平台卷
			params.put("batchType", (byte)2);
		}
		// Same rule as batchName: whitespace-only input is stored as a null value under userName.
		if(gomeCouponInfoPageVo.getUserName() != null && !gomeCouponInfoPageVo.getUserName().isEmpty())
		{
			params.put("userName", StringUtils.trimToNull(gomeCouponInfoPageVo.getUserName()));
		}
		if(gomeCouponInfoPageVo.getUserId() != null)
		{
			params.put("userId", gomeCouponInfoPageVo.getUserId());
		}
		return params;
	}
	/*
     * 平台优惠卷查询
     */
    @RequestMapping(value = "/coupon/query/platformlist", method = RequestMethod.POST,produces="application/json")
    @ResponseBody
    public HashMap<String,Object> couponListForSelect(
    		                    @RequestParam(value = "batchName", required = false) String batchName,
    		                    @RequestParam(value = "discountAt", required = false) Integer discountAt,
    		                    @RequestParam(value = "discountTo", required = false) Integer discountTo,
    		                    @RequestParam(value = "startAt", required = false) String startAt,
    		                    @RequestParam(value = "endAt", required = false) String endAt,
    		                    @RequestParam(value = "ctype", required = false) Integer ctype,
    		                    @RequestParam(value = "batchType", required = false) Integer batchType,
    		                    @RequestParam(value = "status", required = false) Integer status,
    		                    @RequestParam(value = "pageNo", required = false) Integer pageNo,
    		                    @RequestParam(value = "pageSize", required = false) Integer pageSize) throws Exception {
        Response<Paging<GomeCouponBatch>> response = new Response<Paging<GomeCouponBatch>>();
        BaseUser user = UserUtil.getCurrentUser();
        // Only pageNo gets a default (0); a null pageSize is passed to the facade as is.
        if (pageNo == null)
            pageNo = 0;
        // The current user from UserUtil is passed along with the filters; the dates stay strings
        // here and are left to the facade to interpret.
        response = gomeCouponBatchFacade.queryPromotionCouponDefPaging(user,batchName,discountAt,discountTo,startAt,endAt,batchType,ctype,status,pageNo,pageSize);
        HashMap<String,Object> resMap = new HashMap<String,Object>();
        //折扣金额转换单位后返回
        for(GomeCouponBatch gomebatch : response.getResult().getData())
        {
        	// Discounts that are null, 0, 1 or negative are returned untouched; only values above
        	// 1 go through AmountUtils.changeD2F. The objects from the response are changed in
        	// place before being returned.
        	if(gomebatch.getDiscount()!=null && gomebatch.getDiscount() > 1)
        		
        	{
        		gomebatch.setDiscount(AmountUtils.changeD2F(gomebatch.getDiscount()).intValue());
        	}
        }
        resMap.put("result",response.getResult().getData() );
        resMap.put("total",response.getResult().getTotal());
        return resMap;
    }

    /**
     * 校验预算
     */
    @RequestMapping(value = "/budget/check", produces = "application/json")
    @ResponseBody
    public HashMap<String, Object> checkBudgetForUse(@RequestParam("budgetNum") String budgetNum, HttpServletRequest req,
    		HttpServletResponse res) {
        // Starts as an empty Response so that result and success can still be read below when the
        // facade throws.
        Response<BudgetTotal> response = new Response<BudgetTotal>();
        HashMap<String, Object>  resMap = new HashMap<>();
        try {
        	response = gomeBudgetFacade.queryBudgetCheck(budgetNum);
        }
        catch (JsonResponseException e) {
        	log.error(e.getMessage());
        	// On a JsonResponseException, success holds the error message rather than a boolean.
        	// The putIfAbsent below keeps that message instead of overwriting it.
        	resMap.put("success",e.getMessage());
        }
        resMap.put("result", response.getResult());
        // On the normal path no success key exists yet, so this stores response.isSuccess().
        resMap.putIfAbsent("success",response.isSuccess());
        return resMap;
    }
    
    /**
     * 根据条件查询预算列表
     */
	@RequestMapping(value = "/budget/queryList", method = RequestMethod.POST)
	@ResponseBody
	public HashMap<String,Object> queryBudgetList(@RequestParam("budgetYear")String budgetYear,
			                           @RequestParam(value="size",required=false)Integer size,
			                           @RequestParam(value="pageNo",required=false)Integer pageNo) {
			   // The budget type is fixed at 2, the same type the coupon create and update
			   // handlers check against.
			   int budgetType = 2;
			   Response<Paging<BudgetTotal>> response = new Response<Paging<BudgetTotal>>();
			if(size == null)
			{
				// Without a size, up to 1000 budgets are fetched in one page, starting from page
				// 0.
				size = 1000;
			}
			if(pageNo == null)
			{
				pageNo = 0;
			}
			response = gomeBudgetFacade.queryCouponBudgetPaging(pageNo, size, budgetYear, budgetType);
			HashMap<String, Object>  resMap = new HashMap<>();
			resMap.put("result", response.getResult().getData());
			resMap.put("total", response.getResult().getTotal());
			return resMap;
	}

	 /**
	  * Shared by every handler that parses start, end and publish times; Joda formatters are
	  * immutable, so one static instance can serve concurrent requests.
	  */
	 private static final DateTimeFormatter DFT_TIME = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");
	
	
    /**
     * Deletes by id through the product coupon batch facade and returns no body.
     */
    @RequestMapping(value="/productCouponBatch/delete",method = RequestMethod.DELETE)
    @ResponseBody
    public void deleteProductCouponBatch(@RequestParam("productCouponBatchId")long productCouponBatchId){

        	gomeProductCouponBatchFacde.deleteProductCouponBatch(productCouponBatchId);
        	System.out.println("delete productCouponBatch");
    }

    @RequestMapping(value="/productCouponBatch/update",method = RequestMethod.POST)
    @ResponseBody
    public void UpdateProductCouponBatch(GomeProductCouponBatch productCouponBatch){

    }
    @RequestMapping(value="/productBatch/get",method = RequestMethod.GET,produces="application/json")
    @ResponseBody
    public GomeProductCouponBatch getProductCouponBatch(@RequestParam("productCouponBatchId") long productCouponBatchId)
    {
        System.out.println("进来了");
        // Returns only the result of the facade response; the response's success flag and error
        // are not passed to the caller.
        return gomeProductCouponBatchFacde.getProductCouponBath(productCouponBatchId).getResult();
    }
    
    /**
     * Creates a platform coupon batch from the bound fields plus the explicit parameters, gives it
     * a new serial number, checks the budget and returns the value of gomeCouponBatchFacade.add.
     */
    @RequestMapping(value="/coupon/createPlatform", method = RequestMethod.PUT,produces="application/json")
    @ResponseBody
    public Long createCouponForPlatform(GomeCouponBatch batch,
    		                          @RequestParam("cType") Integer cType,
    		                          @RequestParam("discount") Integer discount,
    		                          @RequestParam("limitMoney") Integer limitMoney,
                                      @RequestParam("startTime") String startTime,
                                      @RequestParam("endTime") String endTime,
                                      @RequestParam(value="publishTime",required=false) String publishTime,
                                      @RequestParam("__hiddenProdScope") String __hiddenProdScope) throws Exception {
        // The creator id comes from the logged-in user; no user in context fails at getId below.
        BaseUser currentUser = UserUtil.getCurrentUser();
        

        batch.setDiscount(discount);
        batch.setLimitMoney(limitMoney);
        // Start and end must match yyyy-MM-dd HH:mm:ss after changeEndTime; a mismatch makes
        // DateTime.parse throw IllegalArgumentException.
        batch.setStartTime(DateTime.parse(startTime, DFT_TIME).toDate());
        // Only the day part of endTime is kept, and it is extended to 23:59:59 so the coupon stays
        // valid to the end of that day.
        batch.setEndTime(DateTime.parse(changeEndTime(endTime), DFT_TIME).toDate());
        batch.setCreatorId(currentUser.getId());
        short val = cType.shortValue();
        // The Integer cType is narrowed with shortValue, so values outside the short range would
        // wrap.
        batch.setcType(val);
        
        batch.setCreateTime(new Date());
        batch.setUpdateTime(new Date());
        //计算生成 优惠券编号
        //1、获取当前时间8位
        String number = getCouponBatchSn();
        // The serial number is made here on the server; any couponBatchSn bound from the request
        // is overwritten.
        batch.setCouponBatchSn(number);
        //判断是否是定时预发券
        log.info("__hiddenProdScope------------------->"+__hiddenProdScope);
        batch.setProductJson(__hiddenProdScope);
        // A pre-published batch also gets publishedTime, parsed from publishTime with the same
        // full pattern as the other times.
        if(batch.getPrePublish()==1)
        {
           //定时任务预发布
           batch.setStatus((byte)0);
		   // publishTime is optional in the mapping but must be present and well formed whenever
		   // prePublish is 1, or the parse throws.
		   batch.setPublishedTime(DateTime.parse(publishTime, DFT_TIME).toDate());
        }
        else
        {
        	//当天立即审核发卷
        	batch.setStatus((byte)0);
        }
 
        log.info("updateCouponDef batch:" + batch.toString());
        //查询预算
		CommonResultEntity<BudgetTotal> budgetRes = budgetTotalFacade.queryBudgetTotalByParamer(ImmutableMap.of("budgetNo", batch.getBudgetCode(), "budgetType",2));
        // Any non-zero code stops the request before the batch is saved, so nothing is written
        // when the budget query fails.
        if(budgetRes.getCode()!=0)
        {
        	log.error("query budget total failed");
            throw  new JsonResponseException("query.budget.failed");
        }
        //保存数据库
        return gomeCouponBatchFacade.add(batch);
    }
    /**
     * Updates a platform batch by id with the same date, cType, pre-publish and budget rules as
     * createCouponForPlatform. Unlike create, publishTime is a required parameter here.
     */
    @RequestMapping(value="/coupon/updatePlatform", method = RequestMethod.POST,produces="application/json")
    @ResponseBody
    public Long updatePlatformCouponDef(GomeCouponBatch batch,
    		                          @RequestParam("id") Long id,
    		                          @RequestParam("discount") Integer discount,
    		                          @RequestParam("limitMoney") Integer limitMoney,
                                      @RequestParam("startTime") String startTime,
                                      @RequestParam("endTime") String endTime,
                                      @RequestParam("publishTime") String publishTime,
                                      @RequestParam("cType") Integer cType,
                                      @RequestParam("__hiddenProdScope") String __hiddenProdScope) throws Exception {
        BaseUser currentUser = UserUtil.getCurrentUser();
 
        // Narrowed to short in the same way as in createCouponForPlatform.
        short val = cType.shortValue();
        batch.setcType(val);
        batch.setId(id);
        batch.setLimitMoney(limitMoney);
        
        
        batch.setDiscount(discount);
        batch.setStartTime(DateTime.parse(startTime, DFT_TIME).toDate());
        batch.setEndTime(DateTime.parse(changeEndTime(endTime), DFT_TIME).toDate());
        
        // The creator id is set to the user making this update, so the stored creator follows the
        // last editor.
        batch.setCreatorId(currentUser.getId());
        
        batch.setUpdateTime(new Date());
        log.info("__hiddenProdScope------------------->"+__hiddenProdScope);
        batch.setProductJson(__hiddenProdScope);
        
        //判断是否是定时预发券
        if(batch.getPrePublish()==1)
        {
           //定时任务预发布
           batch.setStatus((byte)0);
		   batch.setPublishedTime(DateTime.parse(publishTime, DFT_TIME).toDate());
        }
        else
        {
        	//当天立即审核发卷
        	batch.setStatus((byte)0);
        }
        log.info("updateCouponDef batch:" + batch.toString());
        //查询预算
        CommonResultEntity<BudgetTotal> budgetRes = budgetTotalFacade.queryBudgetTotalByParamer(ImmutableMap.of("budgetNo", batch.getBudgetCode(), "budgetType",2));
        if(budgetRes.getCode()!=0)
        {
        	log.error("query budget total failed");
            throw  new JsonResponseException("query.budget.failed");
        }
        
        // The int row count from the facade is widened to Long for the response.
        int result = gomeCouponBatchFacade.update(batch);
        return Integer.valueOf(result).longValue();
    }
    
    /**
     * Creates a platform coupon definition together with its product scope, which is sent as the
     * listProductCouponBatch string and saved in one call to saveProductCounponBatchService.
     */
    @RequestMapping(value="/coupon/create",method = RequestMethod.POST,produces="application/json")
    @ResponseBody
    public void  createCouponDef(GomeCouponBatch batch,
                                      @RequestParam("startAt") String startAt,
                                      @RequestParam("endAt")String endAt,
    		  	                  @RequestParam("listProductCouponBatch") String listProductCouponBatch
    		                      ) throws Exception {
         //计算生成 优惠券编号
         //1、获取当前时间8位
         String number = getCouponBatchSn();
         // As in createCouponForPlatform, the server-made serial number replaces any value bound
         // from the request.
         batch.setCouponBatchSn(number);
         //平台优惠券
         batch.setBatchType((byte) 2);
         batch.setCouponChannelName(batch.getCouponChannelName());
         batch.setCouponChannel(batch.getCouponChannel());
         // Unlike createCouponForPlatform, the bound discount goes through AmountUtils.changeY2F
         // before it is stored.
         batch.setDiscount(AmountUtils.changeY2F(batch.getDiscount()).intValue());
         //无限领取
         batch.setLimitReceive(Integer.MAX_VALUE);
         // startAt and endAt follow the same parsing rules as startTime and endTime in
         // createCouponForPlatform.
         batch.setStartTime(DateTime.parse(startAt, DFT_TIME).toDate());
         batch.setEndTime(DateTime.parse(changeEndTime(endAt), DFT_TIME).toDate());
         // cType is fixed at 1 here and is not taken from the request.
         batch.setcType((short) 1);
         BaseUser user = UserUtil.getCurrentUser();
         batch.setCreatorId(user.getId());
         log.info("createCouponDef batch:" + batch.toString());
         //查询预算
         CommonResultEntity<BudgetTotal> budgetRes = budgetTotalFacade.queryBudgetTotalByParamer(ImmutableMap.of("budgetNo", batch.getBudgetCode(), "budgetType",2));
         // A failed budget query throws before anything is saved.
         if(budgetRes.getCode()!=0)
         {
         	log.error("query budget total failed");
             throw  new JsonResponseException("query.budget.failed");
         }
         // The serial number is passed again separately along with the user's name and id; a
         // result below 1 is treated as failure.
         Long response = gomeProductCouponBatchFacde.saveProductCounponBatchService(
				 batch,listProductCouponBatch,user.getName(),number,user.getId());
         // A result of 0 or a negative value becomes a JsonResponseException, which the caller
         // sees as an error.
         if (response < 1) {
             log.error("fail to create coupon def by {}, error code:{}", user.getId(), batch,"创建优惠券失败");
             throw new JsonResponseException("创建优惠券失败");
         }
         
    }
    /**
     * Cuts an end date down to its yyyy-MM-dd day and appends END_TIME_STR, giving a string that
     * DFT_TIME can parse.
     */
    private String changeEndTime(String endAt) {
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
		try {
			// DateFormat.parse reads from the start and ignores trailing text, so an input that
			// already has a time part keeps only its date. SimpleDateFormat is lenient by default,
			// so an out-of-range month or day rolls over into a later date instead of failing.
			Date tempDate = sdf1.parse(endAt);
			// Formatting the parsed date again makes the day two-digit padded whatever form it had
			// on input.
			return sdf1.format(tempDate)+END_TIME_STR;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Returned only when the date cannot be parsed, after the stack trace is printed; callers
		// pass this value straight to DateTime.parse.
		return "";
	}

    /**
     * Publishes the batch with the given id and returns a new, empty CommonResultEntity whatever
     * the facade does; id is bound by name and may be null.
     */
    @RequestMapping(value="/publish",method = RequestMethod.POST)
    @ResponseBody
    public CommonResultEntity<GomeCouponBatch> publishCouponBatch(Long id){
    	gomeCouponBatchFacade.publish(id);
    	return new CommonResultEntity<GomeCouponBatch>();
    }

    /**
     * Deletes through the batch facade; the response is an empty CommonResultEntity whatever the
     * outcome.
     */
    @RequestMapping(value = "/delete", method = RequestMethod.GET)
    @ResponseBody
    public CommonResultEntity<GomeCouponBatch> deleteCouponBatch(Long id) {
    		gomeCouponBatchFacade.delete(id);
    		return new CommonResultEntity<GomeCouponBatch>();
    }
    
    /*
     * 平台优惠劵修改
     */
    @RequestMapping(value="/coupon/update", method = RequestMethod.POST,produces="application/json")
    @ResponseBody
    public void updateCouponDef(@RequestParam("id") Long id,
                              @RequestParam("name") String name,
                              @RequestParam("couponChannel") Long couponChannel,
                              @RequestParam("couponChannelName") String couponChannelName,
                              @RequestParam("budgetCode") String budgetCode,
                              @RequestParam("discount") Integer discount,
                              @RequestParam("allQuantity") Integer allQuantity,
                              @RequestParam("startAt") String startAt,
                              @RequestParam("endAt") String endAt,
                              @RequestParam(value="description",required=false) String description,
                              @RequestParam("couponBatchSn") String couponBatchSn,
                              @RequestParam("__hiddenProdScope") String __hiddenProdScope
    		                 ) throws Exception {
        // Builds a new batch from scratch, so only the fields set below are sent to the facade;
        // fields not set here are left null in the object.
        BaseUser currentUser = UserUtil.getCurrentUser();
        // batchType 2, cType 1 and an unlimited limitReceive are forced here, the same values
        // createCouponDef sets.
        GomeCouponBatch batch = new GomeCouponBatch();
        batch.setId(id);
        batch.setCouponBatchSn(couponBatchSn);
        batch.setBudgetCode(budgetCode);
        batch.setBatchType((byte) 2);
        batch.setBatchName(name);
        // The discount goes through changeY2F, the same conversion used in createCouponDef.
        batch.setDiscount(AmountUtils.changeY2F(discount).intValue());
        batch.setAllQuantity(allQuantity);
        batch.setLimitReceive(Integer.MAX_VALUE);
        batch.setStartTime(DateTime.parse(startAt, DFT_TIME).toDate());
        batch.setEndTime(DateTime.parse(changeEndTime(endAt), DFT_TIME).toDate());
        batch.setcType((short) 1);
        //平台优惠卷
        batch.setCouponChannel(couponChannel);
        batch.setCouponChannelName(couponChannelName);
        batch.setCreatorId(currentUser.getId());
        batch.setDescription(description);
        batch.setUpdateTime(new Date());
        log.info("__hiddenProdScope------------------->"+__hiddenProdScope);
        batch.setProductJson(__hiddenProdScope);
        log.info("updateCouponDef batch:" + batch.toString());
        //查询预算
        CommonResultEntity<BudgetTotal> budgetRes = budgetTotalFacade.queryBudgetTotalByParamer(ImmutableMap.of("budgetNo", batch.getBudgetCode(), "budgetType",2));
        // The budget check runs before the update, so an invalid budget code leaves the stored
        // batch unchanged.
        if(budgetRes.getCode()!=0)
        {
        	log.error("query budget total failed");
            throw  new JsonResponseException("query.budget.failed");
        }
        
        // This overload takes the current user and returns a Response; its error text is rethrown
        // as a JsonResponseException when it fails.
        Response<Boolean> result = gomeCouponBatchFacade.update(batch, currentUser);
        if (!result.isSuccess()) {
            log.error("fail to update coupon def by {}, current user id={}, error code:{}", batch, currentUser.getId(), result.getError());
            throw new JsonResponseException(result.getError());
        }
    }
    
	/**
	 * The serial number is the current date as eight yyyyMMdd digits followed by a five-digit
	 * random number, thirteen characters in all.
	 */
	private String getCouponBatchSn() {
		String str= DateFormatUtils.format(new Date(), "yyyyMMdd");
		Random random=new Random();
	    // nextDouble is in [0, 1), so the product is in [0, 90000) and the result in 10000..99999.
	    // For example, 0.5 gives 45000 + 10000 = 55000. Two batches made on the same day can draw
	    // the same number; nothing here checks for that.
	    int rannum=(int) (random.nextDouble()*(99999-10000+1))+10000;//获取5位随机数
	    return str + rannum;
	}

    /**
     * Stops the batch through stopCoupon and returns an empty CommonResultEntity, as publish and
     * delete do.
     */
    @RequestMapping(value = "/stop", method = RequestMethod.GET)
    @ResponseBody
    public CommonResultEntity<GomeCouponBatch> stopCouponBatch(Long id) {
    	gomeCouponBatchFacade.stopCoupon(id);
    	return new CommonResultEntity<GomeCouponBatch>();
    }


    
}
