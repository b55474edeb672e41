/*
 * Extends GomeRebateDetail with display strings and with startAt, endAt, pageNo and pageSize
 * fields that are only carried through their accessors. The static instance method copies a
 * detail's properties and formats the creation time as yyyy-MM-dd HH:mm:ss when present. It maps
 * the rebate type to a label and converts a non-null fee through ChangePriceUtil.changePrice. The
 * time range and paging fields are never filled by instance, so they keep whatever the copy or a
 * caller sets.
 */
package cn.com.cyroza.admin.model;

import cn.com.cyroza.admin.util.ChangePriceUtil;
import cn.com.cyroza.admin.util.PubMethod;
import cn.com.cyroza.settlement.model.GomeRebateDetail;

import org.springframework.beans.BeanUtils;

public class GomeRebateDetailVo extends GomeRebateDetail {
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
     * 开始时间
     */
    private String startAt;

    /**
     * 结束时间
     */
    private String endAt;

    /**
     * 页码
     */
    private Integer pageNo;

    /**
     * 页大小
     */
    private Integer pageSize;

	/**
	 * 格式化返利金额
	 */
	private String formatFee;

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

    public String getStartAt() {
        return startAt;
    }

    public void setStartAt(String startAt) {
        this.startAt = startAt;
    }

    public String getEndAt() {
        return endAt;
    }

    public void setEndAt(String endAt) {
        this.endAt = endAt;
    }

    public Integer getPageNo() {
        return pageNo;
    }

    public void setPageNo(Integer pageNo) {
        this.pageNo = pageNo;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

	public String getFormatFee() {
		return formatFee;
	}

	public void setFormatFee(String formatFee) {
		this.formatFee = formatFee;
	}

    public static GomeRebateDetailVo instance(GomeRebateDetail gomeRebateDetail) {
        GomeRebateDetailVo gomeRebateDetailVo = new GomeRebateDetailVo();
        BeanUtils.copyProperties(gomeRebateDetail, gomeRebateDetailVo);
        // With no creation time, formatDate stays null.
        if (gomeRebateDetailVo.getCreatedAt() != null) {
            //格式化时间
            String formatDate = PubMethod.formatDate(gomeRebateDetailVo.getCreatedAt(),
                    "yyyy-MM-dd HH:mm:ss");
            gomeRebateDetailVo.setFormatDate(formatDate);
        }

        //格式化返利类型
        if (gomeRebateDetailVo.getType() != null) {
            // The switch runs only for a non-null type, so 0, 1 and 2 get their labels, other
            // values get "-", and a null type leaves formatType null.
            switch (gomeRebateDetailVo.getType()) {
                case 0:
                    gomeRebateDetailVo.setFormatType("无返利");
                    break;
                case 1:
                    gomeRebateDetailVo.setFormatType("平台返利");
                    break;
                case 2:
                    gomeRebateDetailVo.setFormatType("商家返利");
                    break;
                default:
                    gomeRebateDetailVo.setFormatType("-");
            }
        }

		//返利金额
		if (gomeRebateDetailVo.getFee() != null) {
			// The fee is boxed into a Long and narrowed to int before changePrice, the same
			// conversion the other Vo classes use.
			gomeRebateDetailVo.setFormatFee(ChangePriceUtil.changePrice(new Long(gomeRebateDetailVo.getFee()).intValue()));
		}
		return gomeRebateDetailVo;
    }
}
