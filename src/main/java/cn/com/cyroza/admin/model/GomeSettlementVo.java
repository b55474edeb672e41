/*
 * Builds an admin view of a settlement record. The static instance factory copies every matching
 * bean property from a GomeSettlement into a new object. It then fills the extra String fields
 * with display versions of the amounts, the channel and the finish date. Each amount is formatted
 * through ChangePriceUtil.changePrice only when the source amount is non-null, so a missing amount
 * leaves its formatted field null. The String fields are plain getter and setter pairs, and they
 * share no state beyond the copy made in instance.
 */
package cn.com.cyroza.admin.model;

import cn.com.cyroza.admin.util.ChangePriceUtil;
import cn.com.cyroza.admin.util.PayChannelUtil;
import cn.com.cyroza.admin.util.PubMethod;
import cn.com.cyroza.settlement.model.GomeSettlement;

import java.math.BigDecimal;

import org.springframework.beans.BeanUtils;

public class GomeSettlementVo extends GomeSettlement {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Finish date rendered by PubMethod.formatDate with the pattern yyyy-MM-dd; only instance sets
	 * it.
	 */
	private String formatDate;
	/**
	 * Channel label that PayChannelUtil.formatChannel produces from the copied innerChannel value.
	 */
	private String formatChanel;
	/**
	 * Formatted result of ChangePriceUtil.sub on rebateSeller and rebateSellerCommission; instance
	 * sets it only when both inputs are non-null.
	 */
	private String rebateSellerRebateSellerCommission;
	
	// 应收 ,手续费   佣金支出
	private String formatReceivable;
	private String formatFee;
	private String formatCommission;
	private String formatSystemExpenditure;
	private String formatSellerExpenditure;
	private String formatRebateSystem;
	private String formatRebateSeller;
	private String formatRemainingCoin;
	private String formatShipFee;
	
	
	/**
	 * instance never assigns this field, only its setter does, so after instance it stays null
	 * unless a caller sets it.
	 */
	private String formatRebateSellerRebateSellerCommission;
	private String formatRebateSellerCommission;


	public String getFormatRebateSellerRebateSellerCommission() {
		return formatRebateSellerRebateSellerCommission;
	}


	public void setFormatRebateSellerRebateSellerCommission(
			String formatRebateSellerRebateSellerCommission) {
		this.formatRebateSellerRebateSellerCommission = formatRebateSellerRebateSellerCommission;
	}


	public String getFormatRebateSellerCommission() {
		return formatRebateSellerCommission;
	}


	public void setFormatRebateSellerCommission(String formatRebateSellerCommission) {
		this.formatRebateSellerCommission = formatRebateSellerCommission;
	}


	public String getFormatDate() {
		return formatDate;
	}


	public void setFormatDate(String formatDate) {
		this.formatDate = formatDate;
	}
	


	public String getFormatChanel() {
		return formatChanel;
	}


	public void setFormatChanel(String formatChanel) {
		this.formatChanel = formatChanel;
	}
	


	public String getRebateSellerRebateSellerCommission() {
		return rebateSellerRebateSellerCommission;
	}


	public void setRebateSellerRebateSellerCommission(
			String rebateSellerRebateSellerCommission) {
		this.rebateSellerRebateSellerCommission = rebateSellerRebateSellerCommission;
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


	/**
	 * The property copy must come first, because every later step reads the copied values back
	 * through this object's inherited getters.
	 */
	public static GomeSettlementVo instance(GomeSettlement gomeSettlement){
		GomeSettlementVo gomeSettlementVo = new GomeSettlementVo();
		BeanUtils.copyProperties(gomeSettlement, gomeSettlementVo);
		gomeSettlementVo.setFormatChanel(PayChannelUtil.formatChannel(gomeSettlementVo.getInnerChannel()));
		// The difference needs both amounts; if either is null the step is skipped and
		// rebateSellerRebateSellerCommission stays unset, so null is never passed to the
		// BigDecimal constructor.
		if (gomeSettlementVo.getRebateSeller()!=null&&gomeSettlementVo.getRebateSellerCommission()!=null) {
			// Both amounts are lifted to BigDecimal for ChangePriceUtil.sub, and the result is
			// narrowed with intValue before formatting, so the formatter receives an int and any
			// fractional part is dropped.
			BigDecimal difference= ChangePriceUtil.sub(new BigDecimal(gomeSettlementVo.getRebateSeller()), new BigDecimal(gomeSettlementVo.getRebateSellerCommission()));	
			gomeSettlementVo.setRebateSellerRebateSellerCommission(ChangePriceUtil.changePrice(difference.intValue()));
		}
		// finishedAt is formatted with no null check here, so a null date gets whatever handling
		// PubMethod.formatDate gives it.
		String formatDate =  PubMethod.formatDate(gomeSettlementVo.getFinishedAt(), "yyyy-MM-dd");
		gomeSettlementVo.setFormatDate(formatDate);
		gomeSettlementVo.setFormatDate(formatDate);
		// Each remaining amount follows the same guard-then-format pattern. A null amount is
		// skipped, so its formatted field stays null. Otherwise the value goes through new
		// Long(...).intValue() and ChangePriceUtil.changePrice, and a value outside the int range
		// wraps when narrowed.
		if(gomeSettlementVo.getCommission()!=null){
			gomeSettlementVo.setFormatCommission(ChangePriceUtil.changePrice(new Long(gomeSettlementVo.getCommission()).intValue()));
		}
		if(gomeSettlementVo.getFee()!=null){
			gomeSettlementVo.setFormatFee(ChangePriceUtil.changePrice(new Long(gomeSettlementVo.getFee()).intValue()));
		}
		if(gomeSettlementVo.getRebateSeller()!=null){
			gomeSettlementVo.setFormatRebateSeller(ChangePriceUtil.changePrice(new Long(gomeSettlementVo.getRebateSeller()).intValue()));
		}
		if(gomeSettlementVo.getRebateSystem()!=null){
			gomeSettlementVo.setFormatRebateSystem(ChangePriceUtil.changePrice(new Long(gomeSettlementVo.getRebateSystem()).intValue()));
		}
		if(gomeSettlementVo.getReceivable()!=null){
			gomeSettlementVo.setFormatReceivable(ChangePriceUtil.changePrice(new Long(gomeSettlementVo.getReceivable()).intValue()));
		}
		if(gomeSettlementVo.getSellerExpenditure()!=null){
			gomeSettlementVo.setFormatSellerExpenditure(ChangePriceUtil.changePrice(new Long(gomeSettlementVo.getSellerExpenditure()).intValue()));
		}
		if(gomeSettlementVo.getRemainingCoin()!=null){
			gomeSettlementVo.setFormatRemainingCoin(ChangePriceUtil.changePrice(new Long(gomeSettlementVo.getRemainingCoin()).intValue()));
		}
		if(gomeSettlementVo.getShipFee()!=null){
			gomeSettlementVo.setFormatShipFee(ChangePriceUtil.changePrice(new Long(gomeSettlementVo.getShipFee()).intValue()));
		}
		if(gomeSettlementVo.getSystemExpenditure()!=null){
			gomeSettlementVo.setFormatSystemExpenditure(ChangePriceUtil.changePrice(new Long(gomeSettlementVo.getSystemExpenditure()).intValue()));
		}
		if(gomeSettlementVo.getRebateSellerCommission()!=null){
			gomeSettlementVo.setFormatRebateSellerCommission(ChangePriceUtil.changePrice(new Long(gomeSettlementVo.getRebateSellerCommission()).intValue()));
		}
		
		
		return gomeSettlementVo;
		
	}
	

}
