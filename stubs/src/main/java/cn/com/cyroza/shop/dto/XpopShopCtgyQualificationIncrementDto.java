// Stand-in for the xpop record: a category a shop applies for under one application, with its qualification image.
package cn.com.cyroza.shop.dto;

import java.io.Serializable;

import lombok.Data;

@Data
public class XpopShopCtgyQualificationIncrementDto implements Serializable {
    private Long id;
    private Long shopId;
    private Long recordId;
    private String onelevelCategoryNo;
    private String twolevelCategoryNo;
    private String onelevelCategoryName;
    private String twolevelCategoryName;
    private String threelevelCategoryName;
    private String qualificationImageUrl;
}
