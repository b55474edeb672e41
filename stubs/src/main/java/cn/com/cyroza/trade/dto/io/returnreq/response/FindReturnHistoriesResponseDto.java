// Stand-in for the outside order system's answer: the shipping groups of one return or exchange.
package cn.com.cyroza.trade.dto.io.returnreq.response;

import java.io.Serializable;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class FindReturnHistoriesResponseDto implements Serializable {
    private List<FindReturnShippingGroupDto> shippingGroups;
}
