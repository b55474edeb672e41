// Stand-in for the outside order system's shipping group of a return, with its progress entries.
package cn.com.cyroza.trade.dto.io.returnreq.response;

import java.io.Serializable;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class FindReturnShippingGroupDto implements Serializable {
    private String shippingGroupId;
    private List<FindReturnDetailDto> details;
}
