/*
 * Wraps a daily rebate summary with preformatted display strings. The static factory instance
 * copies the source's properties into a new object. It then fills each format field from its
 * copied counterpart: the creation, summary and update timestamps as yyyy-MM-dd HH:mm:ss text, and
 * the system rebate amount through ChangePriceUtil.
 */
package cn.com.cyroza.admin.model;

import cn.com.cyroza.admin.util.ChangePriceUtil;
import cn.com.cyroza.admin.util.PubMethod;
import cn.com.cyroza.settlement.model.RebateSumOfDaily;

import org.springframework.beans.BeanUtils;

public class RebateSumOfDailyVo extends RebateSumOfDaily {

	private static final long serialVersionUID = 1L;

	/**
	 * Filled by instance from createdAt.
	 */
	private String formatDate; //查询日期
	private String formatSumAt; //汇总时间
	private String formatUpdatedAt;	//修改时间
	private String formatRebateSystem;	//系统返利应发金额

	public String getFormatDate() {
		return formatDate;
	}

	public void setFormatDate(String formatDate) {
		this.formatDate = formatDate;
	}

	public String getFormatSumAt() {
		return formatSumAt;
	}

	public void setFormatSumAt(String formatSumAt) {
		this.formatSumAt = formatSumAt;
	}

	public String getFormatUpdatedAt() {
		return formatUpdatedAt;
	}

	public void setFormatUpdatedAt(String formatUpdatedAt) {
		this.formatUpdatedAt = formatUpdatedAt;
	}

	public String getFormatRebateSystem() {
		return formatRebateSystem;
	}

	public void setFormatRebateSystem(String formatRebateSystem) {
		this.formatRebateSystem = formatRebateSystem;
	}

	/**
	 * Each format field is set only when its source value is non-null, so a missing timestamp or
	 * amount leaves the matching string null. Formatting reads the copy, not the argument, so it
	 * must run after copyProperties.
	 */
	public static RebateSumOfDailyVo instance(RebateSumOfDaily rebateSumOfDaily){
		RebateSumOfDailyVo rebateSumOfDailyVo = new RebateSumOfDailyVo();
		// Copies matching bean properties by name from the source; the format fields have no
		// counterpart there, so they start null.
		BeanUtils.copyProperties(rebateSumOfDaily, rebateSumOfDailyVo);
		if(rebateSumOfDailyVo.getCreatedAt() != null){
			//查询日期
			String formatDate = PubMethod.formatDate(rebateSumOfDailyVo.getCreatedAt(), "yyyy-MM-dd HH:mm:ss");
			rebateSumOfDailyVo.setFormatDate(formatDate);
		}
		if(rebateSumOfDailyVo.getSumAt() != null){
			//汇总时间
			String formatSumAt = PubMethod.formatDate(rebateSumOfDailyVo.getSumAt(), "yyyy-MM-dd HH:mm:ss");
			rebateSumOfDailyVo.setFormatSumAt(formatSumAt);
		}
		if(rebateSumOfDailyVo.getUpdatedAt() != null){
			//修改时间
			String formatUpdateAt = PubMethod.formatDate(rebateSumOfDailyVo.getUpdatedAt(), "yyyy-MM-dd HH:mm:ss");
			rebateSumOfDailyVo.setFormatUpdatedAt(formatUpdateAt);
		}
		if(rebateSumOfDailyVo.getRebateSystem() != null){
			//系统返利应发金额
			String formatRebateSystem = ChangePriceUtil.changePrice(rebateSumOfDailyVo.getRebateSystem().longValue());
			rebateSumOfDailyVo.setFormatRebateSystem(formatRebateSystem);
		}
		return rebateSumOfDailyVo;
	}
}
