/*
 * Extends VshopInfo with fields for display: a serial number, nickname, ID card number, phone,
 * bank card number, member status, rebate amount and distribution item count. It has plain
 * accessors only, so each value is kept as given, without masking or checks.
 */
package cn.com.cyroza.admin.model;

import com.gomeo2o.facade.vshop.entity.VshopInfo;

import java.math.BigDecimal;

public class VshopInfoVo extends VshopInfo {
    /**
     * Fixed serialVersionUID so that serialized forms stay compatible while the fields remain
     * unchanged.
     */
    private static final long serialVersionUID = 1L;
    //序列号
    private int  serialNumber;
	//昵称
    private String nickName; 
    //身份证号
    private String userIDcard;
    //电话号码
    private String phone;
    //银行卡
    private String bankCardNo;
    //会员状态
    private String memberStatus;
    //返利金额
    private BigDecimal rebateAmount;
    //利润项个数
    private int distributionItemCount;


	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getBankCardNo() {
		return bankCardNo;
	}

	public void setBankCardNo(String bankCardNo) {
		this.bankCardNo = bankCardNo;
	}

	public String getMemberStatus() {
		return memberStatus;
	}

	public void setMemberStatus(String memberStatus) {
		this.memberStatus = memberStatus;
	}

	/**
	 * Unlike serialNumber and distributionItemCount, which default to 0, rebateAmount is null
	 * until set, so code that sums or formats it must handle null.
	 */
	public BigDecimal getRebateAmount() {
		return rebateAmount;
	}

	public void setRebateAmount(BigDecimal rebateAmount) {
		this.rebateAmount = rebateAmount;
	}

	/**
	 * serialNumber is never derived here; a caller assigns it, for example a row index in a list.
	 */
	public int getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(int serialNumber) {
		this.serialNumber = serialNumber;
	}
	public int getDistributionItemCount() {
		return distributionItemCount;
	}

	public void setDistributionItemCount(int distributionItemCount) {
		this.distributionItemCount = distributionItemCount;
	}

	public String getUserIDcard() {
		return userIDcard;
	}

	public void setUserIDcard(String userIDcard) {
		this.userIDcard = userIDcard;
	}
	
}
