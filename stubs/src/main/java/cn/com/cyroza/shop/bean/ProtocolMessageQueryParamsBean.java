// Stand-in for the xpop query of contracted sellers' protocols (20 a page unless set).
package cn.com.cyroza.shop.bean;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class ProtocolMessageQueryParamsBean implements Serializable {
    private String corpName;
    private String shopName;
    private String onelevelCategoryNo;
    private String twolevelCategoryNo;
    private String threelevelCategoryNo;
    private Date contractStartTime;
    private Date contractEndTime;
    private Integer pageNum;
    private Integer numPerPage = 20;
}
