/*
 * Extends the library Sku with its owning product id and a display name for a picker; both are
 * plain fields set by callers, with nothing derived here.
 */
package cn.com.cyroza.admin.model;

import io.terminus.ecp.item.model.Sku;

/**
 * 选择器中的SKU: SKU属性加上所属商品id和由销售属性拼成的名称
 */
public class SkuVo extends Sku {
    private static final long serialVersionUID = 1L;

    private Long pid;

    private String name;

    public Long getPid() {
        return pid;
    }

    public void setPid(Long pid) {
        this.pid = pid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
