// Stand-in implementation of the item sync: binds products (items) to categories in the Product
// records, one row per product.
package cn.com.cyroza.item.service.syn;

import static io.terminus.ecp.category.service.CategoryServiceImpl.eq;

import cn.com.cyroza.item.model.Product;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import io.terminus.ecp.item.model.Item;
import io.terminus.pampas.common.Response;
import io.terminus.stubs.Records;
import io.terminus.stubs.Store;

import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class ItemSynServiceImpl implements ItemSynService {
    private final Store<Product> products;
    private final Store<Item> items;
    private final ObjectMapper mapper = new ObjectMapper();

    public ItemSynServiceImpl(Records records) {
        products = records.of(Product.class);
        items = records.of(Item.class);
    }

    @Override
    public Response<Boolean> createOrUpdateItemBatch(String json) {
        List<Product> batch;
        try {
            batch = mapper.readValue(json, new TypeReference<List<Product>>() {});
        } catch (Exception e) {
            return Response.fail("item.syn.json.invalid");
        }
        if (batch.stream().anyMatch(p -> items.get(p.getProductId()) == null)) {
            return Response.fail("item.not.found");
        }
        for (Product product : batch) {
            Product row = products.findOne(p -> eq(p.getProductId(), product.getProductId()));
            if (row == null) {
                product.setId(null);
                products.create(product);
            } else {
                row.setCategoryId(product.getCategoryId());
            }
        }
        return Response.ok(true);
    }
}
