/*
 * Holds one row of a merchant listing as eight String fields with matching getters and setters and
 * no other logic. Nothing is validated, converted or defaulted, so each value, status and type
 * codes included, is stored exactly as a caller sets it and stays null until set.
 */
package cn.com.cyroza.admin.model;

public class ShopOperatorMeseesageListVo {
 

	//商家编号
	private String shopNo;
	//企业名称
	private String corpName;
	//店铺名称
    private String shopName;
   //店铺状态
    private String shopOperatorStatus;
    //商家类型
    private String shopType;
    //经营资质
    private String ctgyQualifications;
    //签约状态
    private String contractStatus;
    //签约到期日
    private String contractUsableTime;
    
	public String getShopNo() {
		return shopNo;
	}
	public void setShopNo(String shopNo) {
		this.shopNo = shopNo;
	}
	public String getCorpName() {
		return corpName;
	}
	public void setCorpName(String corpName) {
		this.corpName = corpName;
	}
	public String getShopName() {
		return shopName;
	}
	public void setShopName(String shopName) {
		this.shopName = shopName;
	}
	public String getShopOperatorStatus() {
		return shopOperatorStatus;
	}
	public void setShopOperatorStatus(String shopOperatorStatus) {
		this.shopOperatorStatus = shopOperatorStatus;
	}
	public String getShopType() {
		return shopType;
	}
	public void setShopType(String shopType) {
		this.shopType = shopType;
	}
	public String getCtgyQualifications() {
		return ctgyQualifications;
	}
	public void setCtgyQualifications(String ctgyQualifications) {
		this.ctgyQualifications = ctgyQualifications;
	}
	public String getContractStatus() {
		return contractStatus;
	}
	public void setContractStatus(String contractStatus) {
		this.contractStatus = contractStatus;
	}
	/**
	 * The contract expiry date is a plain String, so any parsing, formatting or comparison against
	 * today happens outside this class.
	 */
	public String getContractUsableTime() {
		return contractUsableTime;
	}
	public void setContractUsableTime(String contractUsableTime) {
		this.contractUsableTime = contractUsableTime;
	}
	
    
    
}
