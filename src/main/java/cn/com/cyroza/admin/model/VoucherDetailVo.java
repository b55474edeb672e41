/*
 * Extends VoucherDetail with three display Strings (a readable status and two formatted
 * timestamps), all filled in by the static factory instance. The factory copies matching
 * properties from the source entity with Spring BeanUtils, maps the numeric status to text and
 * formats createdAt and voucherAt. Callers should build these objects through instance, since the
 * plain constructor leaves the display fields null.
 */
package cn.com.cyroza.admin.model;

import cn.com.cyroza.admin.util.PubMethod;
import cn.com.cyroza.settlement.model.VoucherDetail;

import org.springframework.beans.BeanUtils;

public class VoucherDetailVo extends VoucherDetail {

	private static final long serialVersionUID = 1L;

	private String formatDate;

	/**
	 * 格式化日期
	 * 
	 * @return the formatDate
	 */
	public String getFormatDate() {
		return formatDate;
	}

	/**
	 * 格式化日期
	 * 
	 * @param formatDate
	 *            the formatDate to set
	 */
	public void setFormatDate(String formatDate) {
		this.formatDate = formatDate;
	}

	public String getFormatVoucherAt() {
		return formatVoucherAt;
	}

	public void setFormatVoucherAt(String formatVoucherAt) {
		this.formatVoucherAt = formatVoucherAt;
	}

	private String formatVoucherAt;
	
	public String getFormatStatus() {
		return formatStatus;
	}

	public void setFormatStatus(String formatStatus) {
		this.formatStatus = formatStatus;
	}

	private String formatStatus;//格式化状态
	/**
	 * 根据VoucherDetail创建VoucherDetailVo
	 * 
	 * @param od
	 * @return
	 */
	public static VoucherDetailVo instance(VoucherDetail od) {
		VoucherDetailVo odvo = new VoucherDetailVo();
		// Copying must come first, because the status and both timestamps below are read from the
		// new object rather than from od.
		BeanUtils.copyProperties(od, odvo);
		// Status codes -2 to 3 each map to a fixed label, and any other code maps to "-". For
		// example, 2 gives 生成凭证成功 and 7 gives "-".
		switch (odvo.getStatus()) {
		case -2:
			odvo.setFormatStatus("生成凭证失败");
			break;
		case -1:
			odvo.setFormatStatus("请求失败");
			break;
		case 0:
			odvo.setFormatStatus("未发送请求");
			break;
		case 1:
			odvo.setFormatStatus("请求成功");
			break;
		case 2:
			odvo.setFormatStatus("生成凭证成功");
			break;
		case 3:
			odvo.setFormatStatus("清帐凭证生成成功");
			break;

		default:
			odvo.setFormatStatus("-");
			break;
		}
		// Both timestamps use the same second-precision pattern, so the list view shows creation
		// time and voucher time in one uniform format.
		String fmDate = PubMethod.formatDate(odvo.getCreatedAt(), "yyyy-MM-dd HH:mm:ss");
		String fmVoucherAt = PubMethod.formatDate(odvo.getVoucherAt(), "yyyy-MM-dd HH:mm:ss");
		odvo.setFormatDate(fmDate);
		odvo.setFormatVoucherAt(fmVoucherAt);
		return odvo;
	}

}
