package cn.com.cyroza.admin.model;

import cn.com.cyroza.rebate.model.rebatedetail.RebateInviteeMerchantDto;

/**
 * Invited merchant view that adds the name of the invitee's shop.
 */
public class RebateInviteeMerchantDtoVo extends RebateInviteeMerchantDto {
	/**
	 * Declared, so the serialized id stays the same when fields of this class change.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 被邀店铺名称
	 */
	private String shopName;

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}
}
