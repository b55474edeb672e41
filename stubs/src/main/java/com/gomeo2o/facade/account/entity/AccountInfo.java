// Stand-in for the account service's account of a user (Gome coins available, frozen and used limit).
package com.gomeo2o.facade.account.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

import lombok.Data;

@Data
public class AccountInfo implements Serializable {
    private Long id;
    private Long userId;
    /** Gome coins the user may spend. */
    private Long gomeCoinBa;
    /** Gome coins held by unfinished orders. */
    private Long gomeCoinFrozen;
    /** Part of the user's Gome-coin limit taken by orders. */
    private Long gomeCoinLimitUsed;
    /** The member's login, filled in for display. */
    private String userName;
    /** Balances in cents. */
    private BigDecimal rebateBa;
    private BigDecimal scoreBa;
    private Date createTime;
    private Date updateTime;
}
