/*
 * Builds a display copy of one shop's daily settlement sums. instance copies matching bean
 * properties onto a new Vo and renders the sum date as a day-only string. It then passes each of
 * the nine monetary fields through the same null check and Long-to-int conversion before
 * ChangePriceUtil.changePrice. No channel label is produced here. Each amount is handled on its
 * own, so a new amount needs one more guarded block and one more string property.
 */
package cn.com.cyroza.admin.model;

import cn.com.cyroza.admin.util.ChangePriceUtil;
import cn.com.cyroza.admin.util.PubMethod;
import cn.com.cyroza.settlement.model.GomeSettlementSumOfShopDaily;

import org.springframework.beans.BeanUtils;

public class GomeSettlementSumOfShopDailyVo extends GomeSettlementSumOfShopDaily {
	private static final long serialVersionUID = 1L;
	/**
	 * One text field per inherited amount, plus the date; instance leaves a field unset when its
	 * source amount is null.
	 */
	private String formatDate;
	private String formatReceivable;
	private String formatFee;
	private String formatCommission;
	private String formatSystemExpenditure;
	private String formatSellerExpenditure;
	private String formatRebateSystem;
	private String formatRebateSeller;
	private String formatRemainingCoin;
	private String formatShipFee;

	public String getFormatDate() {
		return formatDate;
	}

	public void setFormatDate(String formatDate) {
		this.formatDate = formatDate;
	}

	public String getFormatReceivable() {
		return formatReceivable;
	}

	public void setFormatReceivable(String formatReceivable) {
		this.formatReceivable = formatReceivable;
	}

	public String getFormatFee() {
		return formatFee;
	}

	public void setFormatFee(String formatFee) {
		this.formatFee = formatFee;
	}

	public String getFormatCommission() {
		return formatCommission;
	}

	public void setFormatCommission(String formatCommission) {
		this.formatCommission = formatCommission;
	}

	public String getFormatSystemExpenditure() {
		return formatSystemExpenditure;
	}

	public void setFormatSystemExpenditure(String formatSystemExpenditure) {
		this.formatSystemExpenditure = formatSystemExpenditure;
	}

	public String getFormatSellerExpenditure() {
		return formatSellerExpenditure;
	}

	public void setFormatSellerExpenditure(String formatSellerExpenditure) {
		this.formatSellerExpenditure = formatSellerExpenditure;
	}

	public String getFormatRebateSystem() {
		return formatRebateSystem;
	}

	public void setFormatRebateSystem(String formatRebateSystem) {
		this.formatRebateSystem = formatRebateSystem;
	}

	public String getFormatRebateSeller() {
		return formatRebateSeller;
	}

	public void setFormatRebateSeller(String formatRebateSeller) {
		this.formatRebateSeller = formatRebateSeller;
	}

	public String getFormatRemainingCoin() {
		return formatRemainingCoin;
	}

	public void setFormatRemainingCoin(String formatRemainingCoin) {
		this.formatRemainingCoin = formatRemainingCoin;
	}

	public String getFormatShipFee() {
		return formatShipFee;
	}

	public void setFormatShipFee(String formatShipFee) {
		this.formatShipFee = formatShipFee;
	}

	public static GomeSettlementSumOfShopDailyVo instance(GomeSettlementSumOfShopDaily obj) {
		GomeSettlementSumOfShopDailyVo vo = new GomeSettlementSumOfShopDailyVo();

		BeanUtils.copyProperties(obj, vo);

		// Only year, month and day are kept, so two sums on the same day at different times show
		// the same text.
		String formatDate = PubMethod.formatDate(vo.getSumAt(),"yyyy-MM-dd");
		vo.setFormatDate(formatDate);


		// The nine guarded blocks can run in any order. Each reads one inherited amount and writes
		// only its own string field.
		if (null != vo.getCommission()) {
			// intValue keeps the low 32 bits of the Long, so a commission of 5000000000 is
			// formatted as 705032704, and so is every other amount here.
			vo.setFormatCommission(ChangePriceUtil.changePrice(new Long(vo.getCommission()).intValue()));
		}

		if (null != vo.getFee()) {
			vo.setFormatFee(ChangePriceUtil.changePrice(new Long(vo.getFee()).intValue()));
		}

		if (null != vo.getRebateSeller()) {
			vo.setFormatRebateSeller(ChangePriceUtil.changePrice(new Long(vo.getRebateSeller()).intValue()));
		}

		if (null != vo.getRebateSystem()) {
			vo.setFormatRebateSystem(ChangePriceUtil.changePrice(new Long(vo.getRebateSystem()).intValue()));
		}

		if (null != vo.getReceivable()) {
			vo.setFormatReceivable(ChangePriceUtil.changePrice(new Long(vo.getReceivable()).intValue()));
		}

		if (null != vo.getSellerExpenditure()) {
			vo.setFormatSellerExpenditure(ChangePriceUtil.changePrice(new Long(vo.getSellerExpenditure()).intValue()));
		}

		if (null != vo.getRemainingCoin()) {
			vo.setFormatRemainingCoin(ChangePriceUtil.changePrice(new Long(vo.getRemainingCoin()).intValue()));
		}

		if (null != vo.getShipFee()) {
			vo.setFormatShipFee(ChangePriceUtil.changePrice(new Long(vo.getShipFee()).intValue()));
		}

		if (null != vo.getSystemExpenditure()) {
			vo.setFormatSystemExpenditure(ChangePriceUtil.changePrice(new Long(vo.getSystemExpenditure()).intValue()));
		}

		return vo;
	}

}
