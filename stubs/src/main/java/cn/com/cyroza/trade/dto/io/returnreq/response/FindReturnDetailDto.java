// Stand-in for the outside order system's progress entry of a return or exchange.
package cn.com.cyroza.trade.dto.io.returnreq.response;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class FindReturnDetailDto implements Serializable {
    private Long id;
    private String outRefundTrackId;
    private String shippingGroupId;
    /** The state reached, named as io.terminus.ecp.trade.enums.AfterSaleStatus. */
    private String state;
    private Date time;
}
