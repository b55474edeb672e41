// Stand-in implementation of the trade centre's order listing service over the Order records.
package cn.com.cyroza.trade.service;

import io.terminus.common.model.Paging;
import io.terminus.ecp.trade.dto.RichOrderWithActions;
import io.terminus.ecp.trade.model.Order;
import io.terminus.pampas.common.BaseUser;
import io.terminus.pampas.common.Response;
import io.terminus.stubs.Records;
import io.terminus.stubs.Store;

import java.io.Serializable;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;

@Service
public class GomeTradeReadServiceImpl implements GomeTradeReadService {
    private final Store<Order> orders;

    public GomeTradeReadServiceImpl(Records records) {
        orders = records.of(Order.class);
    }

    private static Integer number(Serializable value) {
        return value == null || "null".equals(value.toString()) ? null : Integer.valueOf(value.toString());
    }

    @Override
    public Response<Paging<RichOrderWithActions>> viewOrders(BaseUser user, Map<String, Serializable> params) {
        boolean buyer = "1".equals(String.valueOf(params.get("userType")));
        List<RichOrderWithActions> found = orders.find(o -> Objects.equals(user.getId(), buyer ? o.getBuyerId() : o.getSellerId()))
                .stream().sorted(Comparator.comparing(Order::getId).reversed()).map(o -> {
                    RichOrderWithActions rich = new RichOrderWithActions();
                    rich.setOrder(o);
                    return rich;
                }).collect(Collectors.toList());
        return Response.ok(Store.page(found, number(params.get("pageNo")), number(params.get("size"))));
    }
}
