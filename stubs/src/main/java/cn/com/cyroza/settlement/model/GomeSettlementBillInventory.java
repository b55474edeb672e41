// Stand-in for the settlement module's model: a registered range of bill (invoice) numbers and how many are used.
package cn.com.cyroza.settlement.model;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class GomeSettlementBillInventory implements Serializable {
    private static final long serialVersionUID = 1L;
    private Long id;
    private Integer billType;
    private String billStartSectionNo;
    private String billEndSectionNo;
    private Long billNum;
    private Long usedNum;
    private Date createdAt;
}
