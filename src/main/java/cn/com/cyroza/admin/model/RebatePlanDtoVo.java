/*
 * Extends the rebate plan DTO with display strings derived from its coded fields, most of them
 * tagged with a RebatePlanAnnotation label. Most name getters compute their text from a base-class
 * value on every call, store it in the matching field and return it, so a field only holds a value
 * after its getter has run. getRebatePlanValues runs a batch of these getters to fill the fields
 * at once. Switch-based getters map known codes to Chinese labels and leave the field unchanged
 * for any other code. The product and merchant JSON strings and the protocol message list are
 * plain stored values.
 */
package cn.com.cyroza.admin.model;

import cn.com.cyroza.admin.comm.RebatePlanAnnotation;
import cn.com.cyroza.admin.util.MapUtil;
import cn.com.cyroza.rebate.model.plan.RebatePlanDto;
import cn.com.cyroza.shop.dto.ProtocolMessageDto;

import com.gomeo2o.facade.account.utils.StringUtils;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;

public class RebatePlanDtoVo extends RebatePlanDto {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Each annotation attaches a Chinese label to its display field; statusName, name,
	 * rebateDRatio and the JSON fields carry none.
	 */
	@RebatePlanAnnotation(description = "选择返利模板")
	private String rebateTemplate;

	/**
	 * 使用方
	 */
	@RebatePlanAnnotation(description = "使用方")
	private String planTypeName;

	/**
	 * 状态
	 */
	private String statusName;

	/**
	 * 关联流程
	 */
	@RebatePlanAnnotation(description = "关联流程")
	private String flowName;

	/**
	 *计划名称
	 */
	private String name;
	/**
	 * 返利计划计划名称
	 */
	@RebatePlanAnnotation(description = "返利计划计划名称")
	private String planName;

	/**
	 * 返利内容
	 */
	@RebatePlanAnnotation(description = "返利内容")
	private String rebateContextName;

	/**
	 * 获取节点
	 */
	@RebatePlanAnnotation(description = "获取节点")
	private String calcNodeName;

	/**
	 * 解冻节点
	 */
	@RebatePlanAnnotation(description = "解冻节点")
	private String thawNodeName;
	
	
	/**
	 * 预算号
	 */
	@RebatePlanAnnotation(description = "预算号")
	private String estimateNoName;
	
	/**
	 * 返利有效期
	 */
	@RebatePlanAnnotation(description = "返利有效期")
	private String validTime;
	
	/**
	 * 互斥条件
	 */
	@RebatePlanAnnotation(description = "互斥条件")
	private String exclusiveIdName;
	
	/**
	 * 商户范围
	 */
	@RebatePlanAnnotation(description = "商户范围")
	private String merchantScopesName;
	/**
	 * 商品范围名字
	 */
	@RebatePlanAnnotation(description = "商品范围")
	private String commodityNames;
	
	/**
	 * 结束条件
	 */
	@RebatePlanAnnotation(description = "结束条件")
	private String estimateAmountName;

	/**
	 * 获利有效期
	 */
	@RebatePlanAnnotation(description = "获利有效期")
	private String subValidDayName;

	/**
	 * 商品返利下限金额
	 */
	@RebatePlanAnnotation(description = "商品返利下限金额")
	private String rebateThresholdName;
	
	
	
	/**
	 * 返利金额
	 */
	@RebatePlanAnnotation(description = "返利金额")
	private String rebateAmountName;
	
	/**
	 * 返利百分比
	 */
	@RebatePlanAnnotation(description = "返利百分比")
	private String rebateRatioName;
	
	/**
	 * 返利层级
	 */
	@RebatePlanAnnotation(description = "返利层级")
	private String rebateLevelName;
	
	
	/**
	 * 层级比例
	 */
	@RebatePlanAnnotation(description = "层级比例")
	private Map<Integer, Map<Integer, Integer>> ratioMapsName;
	
	/**
	 * A primitive double, so it defaults to 0.0 rather than null, and no getter here derives it.
	 */
	private double rebateDRatio;
	
	/**
	 * 预算年份
	 */
	@RebatePlanAnnotation(description = "预算年份")
	private String estimateTime;
	
	public String getEstimateTime() {
		return estimateTime;
	}

	/**
	 * Overrides the base setter so the value lands in this class's own estimateTime field, which
	 * is what getEstimateTime returns.
	 */
	@Override
	public void setEstimateTime(String estimateTime) {
		this.estimateTime = estimateTime;
	}

	private String productJson;

	private String merchantJson;

    /**
     * Calls the derived-name getters only to cache their text into fields, and drops their return
     * values. Order matters: if one throws, for example getValidTime with a missing time, the
     * fields after it stay unfilled. The threshold, amount, template, plan name and merchant scope
     * getters are not called here.
     */
    public void  getRebatePlanValues(){
    	getPlanTypeName();
    	getStatusName();
    	getValidTime();
    	getFlowName();
    	getCalcNodeName();
    	getRebateContextName();
    	getThawNodeName();
    	getEstimateNoName();
    	getEstimateAmountName();
    	getExclusiveIdName();
    	getRebateRatioName();
    	getRebateLevelName();
    	getRatioMapsName();
    }
	public String getCommodityNames() {
		return commodityNames;
	}

	public void setCommodityNames(String commodityNames) {
		this.commodityNames = commodityNames;
	}

	public String getProductJson() {
		return productJson;
	}

	public void setProductJson(String productJson) {
		this.productJson = productJson;
	}

	public String getMerchantJson() {
		return merchantJson;
	}

	public void setMerchantJson(String merchantJson) {
		this.merchantJson = merchantJson;
	}

	public double getRebateDRatio() {
		return rebateDRatio;
	}

	public void setRebateDRatio(double rebateDRatio) {
		this.rebateDRatio = rebateDRatio;
	}

	/**
	 * 得到使用方
	 * @return
	 */
	public String getPlanTypeName() {
		// Codes 1, 2, 3, 5 and 6 have labels; code 4 or any other code leaves planTypeName as it
		// was, which is null on a fresh object.
		switch (this.getPlanType()) {
		case 1:
			this.planTypeName = "平台基础返利";
			break;
		case 2:
			this.planTypeName = "平台促销返利";
			break;
		case 3:
			this.planTypeName = "商家";
			break;
		case 5:
			this.planTypeName = "邀请商户入驻返利";
			break;
		case 6:
			this.planTypeName = "单项单级返利";
			break;
		}
		return planTypeName;
	}

	/**
	 * 得到状态
	 * @return
	 */
	public String getStatusName() {
		// Code -1 and codes 2 through 7 have labels; any other status, including 1, keeps the
		// previous statusName.
		switch (this.getStatus()) {
		case -1:
			this.statusName = "删除";
			break;
		case 2:
			this.statusName = "待审核";
			break;
		case 3:
			this.statusName = "审核通过";
			break;
		case 4:
			this.statusName = "审核不通过";
			break;
		case 5:
			this.statusName = "启用";
			break;
		case 6:
			this.statusName = "禁用";
			break;
		case 7:
			this.statusName = "过期";
			break;
		}
		return statusName;
	}

	/**
	 * 得到有效期
	 * @return
	 */
	public String getValidTime() {
		// Both ends are formatted to the minute; a missing one throws. SimpleDateFormat is not
		// thread-safe, so a new one is made on each call.
		SimpleDateFormat sdf =   new SimpleDateFormat( "yyyy-MM-dd HH:mm" );
		validTime = sdf.format(this.getValidStartTime()) + "-" + sdf.format(this.getValidEndTime());
		return validTime;
	}
	/**
	 * 得到流程
	 * @return
	 */
	public String getFlowName() {
		// Only codes 1 to 3 and 8 to 12 are mapped; codes 4 to 7 and any others leave flowName
		// unchanged.
		switch (this.getFlow()) {
		case 1:
			this.flowName = "分享购买";
			break;
		case 2:
			this.flowName = "邀请好友-购买返利";
			break;
		case 3:
			this.flowName = "微店分销购买";
			break;
		case 8:
			this.flowName = "邀请商户入驻返利-固定返利";
			break;
		case 9:
			this.flowName = "邀请商户入驻返利-分享返利";
			break;
		case 10:
			this.flowName = "邀请好友-固定返利";
			break;
		case 11:
			this.flowName = "单项单级返利-固定返利";
			break;
		case 12:
			this.flowName = "单项单级返利-比例返利";
			break;
		}
		return flowName;
	}

	public String getCalcNodeName() {
		// The calculation-node and thaw-node getters share the same six code-to-label pairs, so a
		// new node code must be added to both switches.
		switch (this.getCalcNode()) {
		case 1:
			this.calcNodeName = "下单成功后";
			break;
		case 2:
			this.calcNodeName = "支付订单";
			break;
		case 3:
			this.calcNodeName = "成功妥投后7天";
			break;
		case 4:
			this.calcNodeName = "订单退货";
			break;
		case 5:
			this.calcNodeName = "入驻成功后";
			break;
		case 6:
			this.calcNodeName = "被邀请好友注册成功后";
			break;
		}
		return calcNodeName;
	}

	/**
	 * 得到返利内容
	 * @return
	 */
	public String getRebateContextName() {
		// Only code 1 is mapped; any other rebate content code keeps the earlier value.
		switch (this.getRebateContext()) {
		case 1:
			this.rebateContextName = "国美币";
			break;
		}
		return rebateContextName;

	}
	public String getThawNodeName() {
		switch (this.getThawNode()) {
		case 1:
			this.thawNodeName = "下单成功后";
			break;
		case 2:
			this.thawNodeName = "支付订单";
			break;
		case 3:
			this.thawNodeName = "成功妥投后7天";
			break;
		case 4:
			this.thawNodeName = "订单退货";
			break;
		case 5:
			this.thawNodeName = "入驻成功后";
			break;
		case 6:
			this.thawNodeName = "被邀请好友注册成功后";
			break;
		}
		return thawNodeName;
		
	}
	
	public String getEstimateNoName() {
		// An estimate number that StringUtils.isEmpty reports as empty becomes the empty string;
		// otherwise the value is copied through.
		if(StringUtils.isEmpty(this.getEstimateNo())){
			estimateNoName ="";
		}else{
			estimateNoName =this.getEstimateNo();
		}
		return estimateNoName;
	}
	public String getExclusiveIdName() {
		// Follows the same rule as the estimate number: empty maps to the empty string and
		// anything else passes through.
		if(StringUtils.isEmpty(this.getExclusiveId())){
			exclusiveIdName ="";
		}else{
			exclusiveIdName =this.getExclusiveId();
		}
		return exclusiveIdName;
	}

	public String getEstimateAmountName() {
		// A missing amount is shown as empty.
		if(this.getEstimateAmount() == null){
			estimateAmountName ="";
		}else{
			estimateAmountName =this.getEstimateAmount()+"";
		}
		return estimateAmountName;
	}

	/**
	 * 返利比率
	 * @return
	 */
	public String getRebateRatioName() {
		// The stored ratio is divided by 100 before the percent sign is added: 1250 gives 12.5f
		// and "12.5%", while 500 gives "5.0%" because Float text keeps at least one decimal.
		Float percent=this.getRebateRatio()/100f;
		this.rebateRatioName=percent+"%";
		return rebateRatioName;
	}
	/**
	 * 返利层级
	 * @return
	 */
	public String getRebateLevelName() {
		 // Only a positive level sets the text, so 3 gives "3层"; zero or less leaves
		 // rebateLevelName at its previous value.
		 if(this.getRebateLevel() > 0){
			 rebateLevelName=this.getRebateLevel()+"层";
		 }
		return rebateLevelName;
	}
	/**
	 * 层级比列
	 * @return
	 */
	public Map<Integer, Map<Integer, Integer>> getRatioMapsName() {
		// Parses the ratios string from the base DTO through MapUtil on each call; the result is
		// returned, not stored in ratioMapsName.
		String str = this.getRatios();
		MapUtil.calcString2Map(str);
		return MapUtil.calcString2Map(str);
	}

	List<ProtocolMessageDto> protocolMessageDtos;
	
	public List<ProtocolMessageDto> getProtocolMessageDtos() {
		return protocolMessageDtos;
	}

	public void setProtocolMessageDtos(List<ProtocolMessageDto> protocolMessageDtos) {
		this.protocolMessageDtos = protocolMessageDtos;
	}

	/*商品返利下限*/
	public String getRebateThresholdName() {
		 // A positive threshold is shown as its number, so 300 gives "300"; zero or a negative
		 // value is shown as "0".
		 if(this.getRebateThreshold() > 0){
			 rebateThresholdName=this.getRebateThreshold()+"";
		 }else{
			 rebateThresholdName=0+"";
		 }
		 return rebateThresholdName;
	}
	
	
	public String getPlanName() {
		return getName();
	}

	public String getRebateTemplate() {
		// A template name that StringUtils.isEmpty reports as empty is shown as the empty string.
		rebateTemplate = StringUtils.isEmpty(getTemplateName()) ? "" : getTemplateName();
		return rebateTemplate;
	}

	public String getMerchantScopesName() {
		return getMerchantScopes();
	}
	
	public String getRebateAmountName() {
		// Converts an integer amount in hundredths into a decimal string: 1250 divided by 100 and
		// rounded half-up to two places is 12.50, and doubleValue drops the trailing zero to give
		// "12.5"; 5 gives "0.05". A null, zero or negative amount gives the empty string, and
		// rebateAmountName is not updated.
		Integer amount = this.getRebateAmount();
		if(amount != null && amount > 0) {
			String dString = String.valueOf(amount);
			BigDecimal bd = new BigDecimal(dString);
			BigDecimal rd = bd.divide(new BigDecimal("100"), 2, BigDecimal.ROUND_HALF_UP);
			return String.valueOf(rd.doubleValue());
		}else {
			return "";
		}
	}

	public String getSubValidDayName(){
		return String.valueOf(this.getSubValidDay());
	}
}
