// Stand-in for the pay module's refund answer: "success" (paid back at once), "running" (the channel
// pays back later) or "ebcRefund", with the refund's channel record.
package cn.com.cyroza.pay.dto;

import io.terminus.ecp.pay.model.PayChannel;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class PaymentOutResult implements Serializable {
    private String retMsg;
    private PayChannel payChannel;
}
