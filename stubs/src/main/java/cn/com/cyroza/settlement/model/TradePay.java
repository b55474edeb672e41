// Stand-in for the settlement module's copy of the pay centre's TradePay (same properties).
package cn.com.cyroza.settlement.model;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class TradePay implements Serializable {
    private Long id;
    private String systemNo;
    private String channel;
    private Integer fee;
    private Boolean mergePaid;
    private Integer status;
    private Date paidAt;
}
