// Stand-in for the outside order system's answer: the status history of one order.
package cn.com.cyroza.trade.dto.io.state.response;

import java.io.Serializable;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class FindOrderStatusHistoryByIdResponseDto implements Serializable {
    private List<OrderStatusHistoryDto> statusHistories;
}
