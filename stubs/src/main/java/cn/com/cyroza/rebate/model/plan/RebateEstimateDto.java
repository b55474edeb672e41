// Stand-in for the rebate centre's rebate budget (amount in cents); planList names the plans on it.
package cn.com.cyroza.rebate.model.plan;

import cn.com.cyroza.rebate.model.PageReqDto;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class RebateEstimateDto extends PageReqDto implements Serializable {
    private Integer id;
    private String estimateNo;
    /** The budget year or date, e.g. "2024". */
    private String estimateDate;
    private String name;
    private Date validStartTime;
    private Date validEndTime;
    private Long amountTotal;
    private String planList;
}
