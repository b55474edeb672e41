// Stand-in for the shop service's audited shop row; auditStatus 1 is approved.
package cn.com.cyroza.shop.dto;

import java.io.Serializable;

import lombok.Data;

@Data
public class ShopOperatorsMessageDto implements Serializable {
    private Long id;
    private String shopName;
    private Integer auditStatus;
}
