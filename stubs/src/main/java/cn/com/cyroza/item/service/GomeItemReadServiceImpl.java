// Stand-in implementation of the item centre's item read service over the Item records.
package cn.com.cyroza.item.service;

import io.terminus.ecp.item.model.Item;
import io.terminus.pampas.common.Response;
import io.terminus.stubs.Records;
import io.terminus.stubs.Store;

import org.springframework.stereotype.Service;

@Service
public class GomeItemReadServiceImpl implements GomeItemReadService {
    private final Store<Item> items;

    public GomeItemReadServiceImpl(Records records) {
        items = records.of(Item.class);
    }

    @Override
    public Response<Item> findItemById(Long id) {
        Item item = items.get(id);
        return item == null ? Response.fail("item.not.found") : Response.ok(item);
    }
}
