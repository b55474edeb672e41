// Stand-in for the trade module's copy of the pay centre's channel record (same properties).
package cn.com.cyroza.trade.dto.paydto;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class PayChannel implements Serializable {
    private Long id;
    private String tradeNo;
    private String channel;
    private Integer type;
    private Integer fee;
    private Integer status;
    private Long refundOrderId;
    private Date refundAt;
}
