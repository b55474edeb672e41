// Stand-in for the settlement module's model: a seller's contract (status 1 formal).
package cn.com.cyroza.settlement.model;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class SellerContract implements Serializable {
    private static final long serialVersionUID = 1L;
    private Long id;
    private Long sellerId;
    private String sellerName;
    private String contractCode;
    private Integer status;
    private Date startAt;
    private Date endAt;
}
