// Stand-in for the trade centre's express company.
package io.terminus.ecp.trade.model;

import java.io.Serializable;

import lombok.Data;

@Data
public class ExpressInfo implements Serializable {
    private Long id;
    private String name;
    private String code;
    /** 1 enabled, 0 disabled. */
    private Integer status;
}
