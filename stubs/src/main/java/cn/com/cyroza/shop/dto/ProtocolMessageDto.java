// Stand-in for the seller system's protocol (contract) message of a shop.
package cn.com.cyroza.shop.dto;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class ProtocolMessageDto implements Serializable {
    private Long shopId;
    private Date contractStartTime;
    private Date contractEndTime;
    private Date contractEffectTime;
}
