// Stand-in for the shop service's query of audited shops: part of the shop name and the page.
package cn.com.cyroza.shop.bean;

import java.io.Serializable;

import lombok.Data;

@Data
public class ShopOperatorsQueryParamsBean implements Serializable {
    private String shopName;
    private Integer pageNum;
    private Integer numPerPage;
}
