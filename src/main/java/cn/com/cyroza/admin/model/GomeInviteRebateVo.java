/*
 * Extends GomeInviteRebate with display strings filled by the static instance method. After
 * copying properties, it formats the creation time only when present and maps rebate type 2 to 注册,
 * 6 to 入住, and any other value to "-". A non-null fee is converted through
 * ChangePriceUtil.changePrice after narrowing to int.
 */
package cn.com.cyroza.admin.model;

import cn.com.cyroza.admin.util.ChangePriceUtil;
import cn.com.cyroza.admin.util.PubMethod;
import cn.com.cyroza.settlement.model.GomeInviteRebate;

import org.springframework.beans.BeanUtils;

public class GomeInviteRebateVo extends GomeInviteRebate {
	private static final long serialVersionUID = 1L;
	/**
	 * 格式化创建时间
	 */
	private String formatDate;
	/**
	 * 格式化返利类型
	 */
	private String formatType;
	/**
	 * 格式化返利金额
	 */
	private String formatFee;
	
	public String getFormatFee() {
		return formatFee;
	}

	public void setFormatFee(String formatFee) {
		this.formatFee = formatFee;
	}

	public String getFormatDate() {
		return formatDate;
	}

	public void setFormatDate(String formatDate) {
		this.formatDate = formatDate;
	}

	public String getFormatType() {
		return formatType;
	}

	public void setFormatType(String formatType) {
		this.formatType = formatType;
	}



	public static GomeInviteRebateVo instance(GomeInviteRebate gomeInviteRebate) {
		GomeInviteRebateVo gomeInviteRebateVo=new GomeInviteRebateVo();
		BeanUtils.copyProperties(gomeInviteRebate, gomeInviteRebateVo);
		// Without a creation time, formatDate stays null rather than "-".
		if(gomeInviteRebateVo.getCreatedAt()!=null){
			//格式化时间
			String formatDate = PubMethod.formatDate(gomeInviteRebateVo.getCreatedAt(),
	                "yyyy-MM-dd HH:mm:ss");
	        gomeInviteRebateVo.setFormatDate(formatDate);
		}

        //格式化返利类型
        switch (gomeInviteRebateVo.getRebateType()) {
		// Only these two rebate types get labels; the default branch below turns every other value
		// into "-".
		case 2:
			gomeInviteRebateVo.setFormatType("注册");
			break;
		case 6:
			gomeInviteRebateVo.setFormatType("入住");
			break;
		default:gomeInviteRebateVo.setFormatType("-");
		}

        //返利金额
        if(gomeInviteRebateVo.getFee()!=null){
        	// The fee is narrowed to int via Long.intValue before formatting, and a null fee
        	// leaves formatFee null.
        	gomeInviteRebateVo.setFormatFee(ChangePriceUtil.changePrice(new Long(gomeInviteRebateVo.getFee()).intValue())); 
        }
		return gomeInviteRebateVo;
	}
}
