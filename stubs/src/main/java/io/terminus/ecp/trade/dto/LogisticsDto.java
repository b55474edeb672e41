// Stand-in for the trade centre's logistics view: a shipment with its express company.
package io.terminus.ecp.trade.dto;

import io.terminus.ecp.trade.model.ExpressInfo;
import io.terminus.ecp.trade.model.LogisticsInfo;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class LogisticsDto implements Serializable {
    private LogisticsInfo logisticsInfo;
    private ExpressInfo expressInfo;
}
