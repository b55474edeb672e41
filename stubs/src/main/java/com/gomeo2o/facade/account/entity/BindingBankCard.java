// Stand-in for the account centre's bank card bound to a member.
package com.gomeo2o.facade.account.entity;

import java.io.Serializable;

import lombok.Data;

@Data
public class BindingBankCard implements Serializable {
    private Long id;
    private Long userId;
    private String cardNo;
}
