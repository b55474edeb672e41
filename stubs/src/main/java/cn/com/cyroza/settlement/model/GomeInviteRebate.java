// Stand-in for the settlement module's model: one rebate paid to an inviting user.
package cn.com.cyroza.settlement.model;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class GomeInviteRebate implements Serializable {
    private static final long serialVersionUID = 1L;
    private Long id;
    private Long userId;
    private String userName;
    private Long fee;
    private String budgetCode;
    private Integer rebateType;
    private String description;
    private Date createdAt;
}
