/*
 * Carries a shop approval audit submission: audit status, shop number, flow code, shop id and an
 * optional reason, with the first four marked @NotNull for Bean Validation. The private FlowCode
 * enum translates the submitted flow code into a fixed business code by comparing it against the
 * string form of an ApprovalType status. getBusCode exposes that business code without storing it.
 */
package cn.com.cyroza.admin.model;

import cn.com.cyroza.shop.model.ShopApprovalMessageEntity;

import java.io.Serializable;

import javax.validation.constraints.NotNull;

/**
 * 店铺审核提交参数
 *
 */
public class ShopApprovalAuditVo implements Serializable{
	private static final long serialVersionUID = -3090498187067203605L;
	@NotNull(message = "审核状态不能为空")
	private String auditStatus;
	@NotNull(message = "shopNo不能为空")
	private Long shopNo;
	@NotNull(message = "flowCode不能为空")
	private String flowCode;
	@NotNull(message = "shopId不能为空")
	private Long shopId;
	private String reason;

	/**
	 * Each constant pairs a view code taken from an ApprovalType status with a business code
	 * string such as "900".
	 */
	private enum FlowCode {
		SHOP_APPROVAL_FREEZED(ShopApprovalMessageEntity.ApprovalType.OPENING.status().toString(), "900"), // 冻结
		SHOP_APPROVAL_PAUSE(ShopApprovalMessageEntity.ApprovalType.PAUSING.status().toString(), "800"),// 暂停
		SHOP_APPROVAL_OPEN(ShopApprovalMessageEntity.ApprovalType.FEEZEING.status().toString(), "700"),// 解封
		APPROVAL_CLOSE(ShopApprovalMessageEntity.ApprovalType.CLOSING.status().toString(), "1000");// 关店

		private final String viewCode;
		private final String busCode;

		private FlowCode(String viewCode, String busCode) {
			this.viewCode = viewCode;
			this.busCode = busCode;
		}

		/**
		 * Scans the constants in declaration order and returns the first match; an unknown or null
		 * view code reaches the end and throws a RuntimeException.
		 */
		public static String getBusCode(String viewCode) {
			for (FlowCode code : FlowCode.values()) {
				if (code.getViewCode().equals(viewCode)) {
					return code.getBusCode();
				}
			}
			throw new RuntimeException("FlowCode error");
		}

		private String getBusCode() {
			return busCode;
		}

		private String getViewCode() {
			return viewCode;
		}
	}

	public String getAuditStatus() {
		return auditStatus;
	}

	public void setAuditStatus(String auditStatus) {
		this.auditStatus = auditStatus;
	}


	/**
	 * Computed on every call from flowCode, so it throws whenever flowCode matches no FlowCode
	 * constant.
	 */
	public String getBusCode() {
		return FlowCode.getBusCode(this.flowCode);
	}


	public String getFlowCode() {
		return flowCode;
	}

	public void setFlowCode(String flowCode) {
		this.flowCode = flowCode;
	}

	public Long getShopId() {
		return shopId;
	}

	public void setShopId(Long shopId) {
		this.shopId = shopId;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public Long getShopNo() {
		return shopNo;
	}

	public void setShopNo(Long shopNo) {
		this.shopNo = shopNo;
	}

}
