// Stand-in for the xpop record: a contracted seller's protocol for one category.
package cn.com.cyroza.shop.dto;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

import lombok.Data;

@Data
public class ProtocolMessageDto implements Serializable {
    private Long id;
    private Long supplierId;
    private String corpName;
    private Long shopId;
    private String shopName;
    private String onelevelCategoryNo;
    private String twolevelCategoryNo;
    private String threelevelCategoryNo;
    private String onelevelCategoryName;
    private String twolevelCategoryName;
    private String threelevelCategoryName;
    private BigDecimal commission;
    private Date contractStartTime;
    private Date contractEndTime;
    private Date contractEffectTime;
}
