// Stand-in for the trade centre's daily platform statistics snapshot.
package io.terminus.ecp.trade.model.statistics;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class Statistics implements Serializable {
    private Long id;
    /** The day the snapshot is of. */
    private Date sumAt;
    private Integer brandIncrement;
    private Integer buyBrand;
    private Integer buyItem;
    private Integer buyShop;
    private Integer itemIncrement;
    private Integer onShelfItem;
    private Integer shopIncrement;
    private Date updatedAt;
}
