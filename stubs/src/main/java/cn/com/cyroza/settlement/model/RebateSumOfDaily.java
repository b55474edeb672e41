// Stand-in for the settlement module's model: a budget's daily rebate sum.
package cn.com.cyroza.settlement.model;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class RebateSumOfDaily implements Serializable {
    private static final long serialVersionUID = 1L;
    private Long id;
    private Long rebateSystem;
    private String budgetCode;
    private Date sumAt;
    private Date createdAt;
    private Date updatedAt;
}
