/*
 * Exposes an item's price in yuan and its status as a Chinese label, both derived from the
 * inherited price and status on each getter call.
 */
package cn.com.cyroza.admin.model;

import io.terminus.ecp.item.model.Item;

import java.math.BigDecimal;

/**
 * 商品列表<br/>
 * 商品上下架
 */
public class ItemExportVo extends Item {
    private static final long serialVersionUID = 1L;

    private String priceOfYuan;

    private String statusName;

    /**
     * Reads getPrice rather than the priceOfYuan field. A null or non-positive price gives an
     * empty string; otherwise price/100 is rounded half-up to 2 places, so 1999 gives "19.99" and
     * 1000 gives "10.0" via doubleValue.
     */
    public String getPriceOfYuan() {
        Integer price = this.getPrice();
        String priceYuan = "";
        if (null != price && price > 0) {
			BigDecimal bigDecimal = new BigDecimal(String.valueOf(price));
			// 元
			BigDecimal rBigDecimal = bigDecimal.divide(new BigDecimal("100"), 2, BigDecimal.ROUND_HALF_UP);
            priceYuan = String.valueOf(rBigDecimal.doubleValue());
        }
        return priceYuan;
    }

    public void setPriceOfYuan(String priceOfYuan) {
        this.priceOfYuan = priceOfYuan;
    }

    public String getStatusName() {
        // A status code outside -3 to 1 matches no case, so the getter returns the previous
        // statusName, which is null unless a setter or an earlier call stored one.
        switch (this.getStatus()) {
            case -3:
                statusName = "删除";
                break;
            case -2:
                statusName = "冻结";
                break;
            case -1:
                statusName = "下架";
                break;
            case 0:
                statusName = "未上架";
                break;
            case 1:
                statusName = "上架";
                break;
        }
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }
}
