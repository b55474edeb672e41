// Stand-in for the settlement module's model: a deduction reason.
package cn.com.cyroza.settlement.model;

import java.io.Serializable;

import lombok.Data;

@Data
public class ReasonInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private Long id;
    private Integer code;
    private String reason;
}
