// Stand-in for the rebate centre's plan status change.
package cn.com.cyroza.rebate.model.plan;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class PlanReqDto implements Serializable {
    private List<Integer> ids;
    private Integer status;
    private String userId;
}
