/*
 * Builds a display copy of a verified daily sum. instance copies matching bean properties onto a
 * new Vo and adds a channel label. It then formats five amounts through a null check and a
 * Long-to-int conversion, and renders the sum time last. The fee text is held in formateFee, so
 * callers read it through getFormateFee.
 */
package cn.com.cyroza.admin.model;

import cn.com.cyroza.admin.util.ChangePriceUtil;
import cn.com.cyroza.admin.util.PayChannelUtil;
import cn.com.cyroza.admin.util.PubMethod;
import cn.com.cyroza.settlement.model.GomeSettlementVerifiedSumDaily;

import org.springframework.beans.BeanUtils;

public class GomeSettlementVerifiedSumDailyVo extends GomeSettlementVerifiedSumDaily {
	private static final long serialVersionUID = 1L;
	private String formatDate;
	private String formateChanel;
	private String formateFee;
	private String formatServiceFee;
	private String formatRefundFee;
	private String formatAmount;
	private String formatIncome;

	public String getFormatDate() {
		return formatDate;
	}

	public void setFormatDate(String formatDate) {
		this.formatDate = formatDate;
	}

	public String getFormateChanel() {
		return formateChanel;
	}

	public void setFormateChanel(String formateChanel) {
		this.formateChanel = formateChanel;
	}

	public String getFormateFee() {
		return formateFee;
	}

	public void setFormateFee(String formateFee) {
		this.formateFee = formateFee;
	}

	public String getFormatServiceFee() {
		return formatServiceFee;
	}

	public void setFormatServiceFee(String formatServiceFee) {
		this.formatServiceFee = formatServiceFee;
	}

	public String getFormatRefundFee() {
		return formatRefundFee;
	}

	public void setFormatRefundFee(String formatRefundFee) {
		this.formatRefundFee = formatRefundFee;
	}

	public String getFormatAmount() {
		return formatAmount;
	}

	public void setFormatAmount(String formatAmount) {
		this.formatAmount = formatAmount;
	}

	public String getFormatIncome() {
		return formatIncome;
	}

	public void setFormatIncome(String formatIncome) {
		this.formatIncome = formatIncome;
	}

	/**
	 * 实例化
	 */
	public static GomeSettlementVerifiedSumDailyVo instance(GomeSettlementVerifiedSumDaily obj) {
		// No status or type label is derived here; only the channel, the amounts and the date are
		// added to the copied fields.
		GomeSettlementVerifiedSumDailyVo vo = new GomeSettlementVerifiedSumDailyVo();

		BeanUtils.copyProperties(obj, vo);

		vo.setFormateChanel(PayChannelUtil.formatChannel(vo.getChannel()));

		// Each amount is formatted only when non-null. intValue drops all but the low 32 bits, so
		// a Long of 5000000000 reaches changePrice as 705032704.
		if (null != vo.getAmount()) {
			vo.setFormatAmount(ChangePriceUtil.changePrice(new Long(vo.getAmount()).intValue()));
		}

		if (null != vo.getFee()) {
			vo.setFormateFee(ChangePriceUtil.changePrice(new Long(vo.getFee()).intValue()));
		}

		if (null != vo.getIncome()) {
			vo.setFormatIncome(ChangePriceUtil.changePrice(new Long(vo.getIncome()).intValue()));
		}

		if (null != vo.getServiceFee()) {
			vo.setFormatServiceFee(ChangePriceUtil.changePrice(new Long(vo.getServiceFee()).intValue()));
		}

		if (null != vo.getRefundFee()) {
			vo.setFormatRefundFee(ChangePriceUtil.changePrice(new Long(vo.getRefundFee()).intValue()));
		}

		// The date is read from the source object rather than the copy, so it does not depend on
		// copyProperties having carried summedAt over. It is formatted down to the second.
		String formatDate = PubMethod.formatDate(obj.getSummedAt(), "yyyy-MM-dd HH:mm:ss");
		vo.setFormatDate(formatDate);

		return vo;
	}
}
