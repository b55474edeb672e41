// Stand-in implementation of the item read service over the Item records.
package io.terminus.ecp.item.service;

import io.terminus.common.model.Paging;
import io.terminus.ecp.item.model.Item;
import io.terminus.pampas.common.Response;
import io.terminus.stubs.Records;
import io.terminus.stubs.Store;

import java.util.Map;
import java.util.Objects;

import org.springframework.stereotype.Service;

@Service
public class ItemServiceImpl implements ItemReadService {
    private final Store<Item> items;

    public ItemServiceImpl(Records records) {
        items = records.of(Item.class);
    }

    @Override
    public Response<Paging<Item>> pagingItems(Integer pageNo, Integer pageSize, Map<String, Object> criteria) {
        Object name = criteria.get("name");
        Object status = criteria.get("status");
        return Response.ok(Store.page(items.find(i -> (name == null || i.getName() != null && i.getName().contains(name.toString()))
                && (status == null || Objects.equals(String.valueOf(status), String.valueOf(i.getStatus())))), pageNo, pageSize));
    }

    @Override
    public Response<Item> findItemByIdWithCache(long id) {
        Item item = items.get(id);
        return item == null ? Response.fail("item.not.found") : Response.ok(item);
    }
}
