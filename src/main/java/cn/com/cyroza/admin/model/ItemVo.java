/*
 * Extends the library Item with a parent id and a selection flag for a picker; the flag is an
 * Integer, so it stays null until a caller sets it.
 */
package cn.com.cyroza.admin.model;

import io.terminus.ecp.item.model.Item;

/**
 * 选择器中的商品: 商品属性加上所属的上级(SPU/店铺)id和是否已选
 */
public class ItemVo extends Item {
    private static final long serialVersionUID = 1L;

    private Long pid;

    private Integer hasSelected;

    public Long getPid() {
        return pid;
    }

    public void setPid(Long pid) {
        this.pid = pid;
    }

    public Integer getHasSelected() {
        return hasSelected;
    }

    public void setHasSelected(Integer hasSelected) {
        this.hasSelected = hasSelected;
    }
}
