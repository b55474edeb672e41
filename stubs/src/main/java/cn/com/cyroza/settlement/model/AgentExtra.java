// Stand-in for the settlement module's copy of the user centre's AgentExtra (same properties).
package cn.com.cyroza.settlement.model;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class AgentExtra implements Serializable {
    private Long id;
    private Long userId;
    private String userName;
    private List<Long> sellerIds;
    private Integer rate;
    private Integer status;
}
