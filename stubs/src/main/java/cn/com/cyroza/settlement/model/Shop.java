// Stand-in for the settlement module's copy of the shop centre's Shop (same properties).
package cn.com.cyroza.settlement.model;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class Shop implements Serializable {
    private Long id;
    private String name;
    private Long userId;
    private String userName;
    private Long shopBusinessId;
    private String shopBusinessName;
    private Integer status;
    private Integer type;
    private Date createdAt;
}
