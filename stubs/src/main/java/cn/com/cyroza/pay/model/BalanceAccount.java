// Stand-in for a row of a payment provider's balance-account statement (Alipay account log, WeChat
// Pay bill), as the pay module loads it; loadCount counts how often it was loaded.
package cn.com.cyroza.pay.model;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class BalanceAccount implements Serializable {
    private Long id;
    private String channel;
    private String tradeNo;
    private Long fee;
    private Date accountAt;
    private Integer loadCount;
}
