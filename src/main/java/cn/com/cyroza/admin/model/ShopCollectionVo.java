/*
 * Serializable Lombok data object pairing one member's shop favourite record with that shop's
 * name.
 */
package cn.com.cyroza.admin.model;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * 会员收藏的店铺: 收藏记录与店铺名称
 */
@Data
public class ShopCollectionVo implements Serializable {
    private Long id;
    private Long shopId;
    private Integer status;
    private String operateId;
    private Date createTime;
    private String shopName;
}
