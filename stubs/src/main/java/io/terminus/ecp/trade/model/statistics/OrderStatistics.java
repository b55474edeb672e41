// Stand-in for the trade centre's daily order statistics: how many brands, items and sellers were bought from.
package io.terminus.ecp.trade.model.statistics;

import java.io.Serializable;

import lombok.Data;

@Data
public class OrderStatistics implements Serializable {
    private Integer dBrandId;
    private Integer dItemId;
    private Integer dSellerId;
}
