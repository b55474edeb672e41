/*
 * Extends GomeAfterSalesSettlement with string fields meant for display. The static instance
 * method copies a settlement's properties into a new Vo and then fills those fields from the
 * copied values. It formats the refund time as yyyy-MM-dd HH:mm:ss and runs each money amount
 * through ChangePriceUtil.changePrice. Money fields that are null in the source leave their
 * display field null. formatChanel is not filled by instance and is only settable through its
 * accessors.
 */
package cn.com.cyroza.admin.model;

import cn.com.cyroza.admin.util.ChangePriceUtil;
import cn.com.cyroza.admin.util.PubMethod;
import cn.com.cyroza.settlement.model.GomeAfterSalesSettlement;

import org.springframework.beans.BeanUtils;

public class GomeAfterSalesSettlementVo extends GomeAfterSalesSettlement {

	private static final long serialVersionUID = 1L;
	
	private String formatDate;
	
	private String formatChanel;

	private String formatOriginFee;
	
	private String formatShipFee;
	
	private String formatSystemExpenditure;
	
	private String formatSellerExpenditure;
	
	private String formatFee;
	
	private String formatRefundAmount;
	
	private String formatRemainingCoin;
	
	private String formatCommission;
	
	private String formatRebateSeller;

	/**
	 * This lowercase-f getter and setter read and write the same formatChanel field as
	 * getFormatChanel and setFormatChanel below.
	 */
	public String getformatChanel() {
		return formatChanel;
	}

	public void setformatChanel(String formatChanel) {
		this.formatChanel = formatChanel;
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

	public String getFormatOriginFee() {
		return formatOriginFee;
	}

	public void setFormatOriginFee(String formatOriginFee) {
		this.formatOriginFee = formatOriginFee;
	}

	public String getFormatShipFee() {
		return formatShipFee;
	}

	public void setFormatShipFee(String formatShipFee) {
		this.formatShipFee = formatShipFee;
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

	public String getFormatFee() {
		return formatFee;
	}

	public void setFormatFee(String formatFee) {
		this.formatFee = formatFee;
	}

	public String getFormatRefundAmount() {
		return formatRefundAmount;
	}

	public void setFormatRefundAmount(String formatRefundAmount) {
		this.formatRefundAmount = formatRefundAmount;
	}

	public String getFormatRemainingCoin() {
		return formatRemainingCoin;
	}

	public void setFormatRemainingCoin(String formatRemainingCoin) {
		this.formatRemainingCoin = formatRemainingCoin;
	}

	public String getFormatCommission() {
		return formatCommission;
	}

	public void setFormatCommission(String formatCommission) {
		this.formatCommission = formatCommission;
	}

	public String getFormatRebateSeller() {
		return formatRebateSeller;
	}

	public void setFormatRebateSeller(String formatRebateSeller) {
		this.formatRebateSeller = formatRebateSeller;
	}

	public static GomeAfterSalesSettlementVo instance(GomeAfterSalesSettlement gomeAfterSalesSettlement){
		GomeAfterSalesSettlementVo gomeAfterSalesSettlementVo=new GomeAfterSalesSettlementVo();
		// The copy must come first, because every formatting step below reads the copied values
		// back through the Vo's own getters. The format* fields have no counterpart in the source,
		// so they start out null.
		BeanUtils.copyProperties(gomeAfterSalesSettlement, gomeAfterSalesSettlementVo);
		//格式化时间
		String formatDate = PubMethod.formatDate(gomeAfterSalesSettlementVo.getRefundAt(),
                "yyyy-MM-dd HH:mm:ss");
        // The refund time, not a creation time, drives formatDate, and it is passed to
        // PubMethod.formatDate without a null check, unlike the amount fields below.
        gomeAfterSalesSettlementVo.setFormatDate(formatDate);
        
        if(gomeAfterSalesSettlementVo.getOriginFee()!=null){
        	// Each amount is boxed into a Long and narrowed with intValue before changePrice turns
        	// it into text, so only the low 32 bits of the value are formatted.
        	gomeAfterSalesSettlementVo.setFormatOriginFee(ChangePriceUtil.changePrice(new Long(gomeAfterSalesSettlementVo.getOriginFee()).intValue())); 
        }
        
        //退货运费
        if(gomeAfterSalesSettlementVo.getShipFee()!=null){
        	// Every amount below follows the same pattern: a null source value is skipped and
        	// leaves its format field null, not a placeholder.
        	gomeAfterSalesSettlementVo.setFormatShipFee(ChangePriceUtil.changePrice(new Long(gomeAfterSalesSettlementVo.getShipFee()).intValue())); 
        }
        
        //平台承担支出
        if(gomeAfterSalesSettlementVo.getSystemExpenditure()!=null){
        	gomeAfterSalesSettlementVo.setFormatSystemExpenditure(ChangePriceUtil.changePrice(new Long(gomeAfterSalesSettlementVo.getSystemExpenditure()).intValue())); 
        }
        
        //卖家承担支出
        if(gomeAfterSalesSettlementVo.getSellerExpenditure()!=null){
        	gomeAfterSalesSettlementVo.setFormatSellerExpenditure(ChangePriceUtil.changePrice(new Long(gomeAfterSalesSettlementVo.getSellerExpenditure()).intValue()));
        }
        
        //手续费
        if(gomeAfterSalesSettlementVo.getFee()!=null){
        	gomeAfterSalesSettlementVo.setFormatFee(ChangePriceUtil.changePrice(new Long(gomeAfterSalesSettlementVo.getFee()).intValue())); 
        }


        
        // The remaining-coin amount goes through the same changePrice conversion as the money
        // fields.
        if(gomeAfterSalesSettlementVo.getRemainingCoin()!=null){
        	gomeAfterSalesSettlementVo.setFormatRemainingCoin(ChangePriceUtil.changePrice(new Long(gomeAfterSalesSettlementVo.getRemainingCoin()).intValue())); 
        }
        //佣金
        if(gomeAfterSalesSettlementVo.getCommission()!=null){
        	gomeAfterSalesSettlementVo.setFormatCommission(ChangePriceUtil.changePrice(new Long(gomeAfterSalesSettlementVo.getCommission()).intValue())); 
        }

        // The seller rebate amount is converted the same way, with no comment label in the source.
        if(gomeAfterSalesSettlementVo.getRebateSeller()!=null){
        	gomeAfterSalesSettlementVo.setFormatRebateSeller(ChangePriceUtil.changePrice(new Long(gomeAfterSalesSettlementVo.getRebateSeller()).intValue())); 
        }
        
        // The refund amount is converted last, but the conversions do not depend on one another,
        // so their order has no effect.
        if(gomeAfterSalesSettlementVo.getRefundAmount()!=null){
        	gomeAfterSalesSettlementVo.setFormatRefundAmount(ChangePriceUtil.changePrice(new Long(gomeAfterSalesSettlementVo.getRefundAmount()).intValue())); 
        }

		// The caller gets a new object; the passed-in settlement is only read.
		return gomeAfterSalesSettlementVo;
	}
}
