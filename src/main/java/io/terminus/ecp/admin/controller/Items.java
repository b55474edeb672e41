/*
 * Provides admin item operations: batch status changes, creating and updating item templates,
 * fetching one item, and exporting filtered items to Excel. The write and lookup handlers are thin
 * wrappers around ItemWriteService and ItemReadService. The export handler first runs a count
 * query and refuses more than 20000 matches. It then fetches every match in a single page, copies
 * each Item into an ItemExportVo, and has ExcelUtil write the workbook into the servlet response.
 */
package io.terminus.ecp.admin.controller;

import cn.com.cyroza.admin.model.ItemExportVo;
import cn.com.cyroza.admin.util.ExcelUtil;

import io.terminus.common.exception.JsonResponseException;
import io.terminus.common.model.Paging;
import io.terminus.ecp.item.dto.ItemTemplateDto;
import io.terminus.ecp.item.model.Item;
import io.terminus.ecp.item.service.ItemReadService;
import io.terminus.ecp.item.service.ItemWriteService;
import io.terminus.pampas.common.Response;
import io.terminus.pampas.common.UserUtil;
import io.terminus.pampas.engine.MessageSources;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/api/items")
public class Items {
    private static final Logger log = LoggerFactory.getLogger(Items.class);

    @Autowired
    private ItemWriteService itemWriteService;

    @Autowired
    private MessageSources messageSources;

    @Autowired
    private ItemReadService itemReadService;

    /**
     * 更新商品状态(上架/下架)
     *
     * @param ids 商品 id
     * @param status 商品状态
     * @return 是否更新成功本次业务
     */
    @RequestMapping(value = "/status", method = RequestMethod.PUT)
    @ResponseBody
    public Boolean updateItemsStatus(@RequestParam(value = "ids[]") Long[] ids,
                                     @RequestParam Integer status) {
        // The array from the repeated "ids[]" parameter becomes a fixed-size list backed by it,
        // and the whole batch goes in one service call together with the current user's id.
        List<Long> idList = Arrays.asList(ids);
        Response<Boolean> resp = itemWriteService.updateItemsStatus(UserUtil.getCurrentUser().getId(), status,
                idList);
        if (!resp.isSuccess()) {
            // Error codes are resolved into display text through MessageSources before throwing,
            // so the client gets the resolved message rather than the raw code.
            throw new JsonResponseException(messageSources.get(resp.getError()));
        }

        return resp.getResult();
    }

    @RequestMapping(value = "/template", method = RequestMethod.POST)
    @ResponseBody
    public Long createItemTemplate(@RequestBody ItemTemplateDto itemTemplateDto){
        Response<Long> resp = itemWriteService.createItemTemplate(itemTemplateDto);
        if(!resp.isSuccess()){
            throw new JsonResponseException(messageSources.get(resp.getError()));
        }
        return resp.getResult();
    }

    @RequestMapping(value = "/template", method = RequestMethod.PUT)
    @ResponseBody
    public Boolean updateItemTemplate(@RequestBody ItemTemplateDto itemTemplateDto){
        Response<Boolean> resp = itemWriteService.updateItemTemplate(itemTemplateDto);
        if(!resp.isSuccess()){
            throw new JsonResponseException(messageSources.get(resp.getError()));
        }
        return resp.getResult();
    }

    @RequestMapping(value = "/{id}/item", method = RequestMethod.GET)
    @ResponseBody
    public Item findItemById(@PathVariable(value = "id") Long itemId) {
        Response<Item> r = itemReadService.findItemById(itemId);
        if (r.isSuccess()) {
            return r.getResult();
        } else {
            // This lookup passes the raw error code, unlike the write handlers above, which
            // resolve it through MessageSources first.
            throw new JsonResponseException(r.getError());
        }
    }

    /**
     * Nothing is returned in the body, because ExcelUtil writes the file straight to the servlet
     * response. Every filter is optional and goes into the criteria map as-is, null included.
     */
    @RequestMapping(value = "/export-item-excel", method = RequestMethod.POST)
    @ResponseBody
    public void exportItems(String id,
                           String shopId,
                           String name,
                           String status,
                           String updatedFrom,
                           String updatedTo,
                           HttpServletResponse response,
                           HttpServletRequest request) {
        int pageSize = 20;
        int pageNo = 1;
        Map<String, Object> criteria = new HashMap<String, Object>();
        criteria.put("id", id);
        criteria.put("shopId", shopId);
        criteria.put("name", name);
        criteria.put("status", status);
        criteria.put("updatedFrom", updatedFrom);
        criteria.put("updatedTo", updatedTo);
        try {
            // The first query uses a page of 20 only to learn the total number of matches.
            Response<Paging<Item>> res = itemReadService.pagingItems(pageNo, pageSize, criteria);
            // The limit is checked before any bulk fetch, so a request matching more than 20000
            // items is rejected without loading them.
            if (res.getResult().getTotal() > 20000) {
                throw new JsonResponseException(500, "商品数目超过20000条，请添加筛选条件，缩小范围");
            }
            // Asking for page 1 with a page size equal to the total returns every match at once;
            // with 350 matches, the second call becomes pagingItems(1, 350, criteria).
            Response<Paging<Item>> resp = itemReadService.pagingItems(pageNo, res.getResult().getTotal().intValue(), criteria);
            List<Item> items = resp.getResult().getData();

            List<ItemExportVo> targetList = new ArrayList<ItemExportVo>();
            // An empty or null result writes nothing: ExcelUtil skips an empty list.
            if (null != items && items.size() != 0) {
                for (Item item : items) {
                    ItemExportVo iev = new ItemExportVo();
                    // Properties are copied by matching names, so ItemExportVo fields with no
                    // counterpart on Item keep their default values.
                    BeanUtils.copyProperties(item, iev);
                    targetList.add(iev);
                }
            }
            // The two arrays pair by index: column n reads property propNames[n] and is headed
            // titleNames[n], with 13 entries in each, so any entry added or removed must change
            // both.
            String[] propNames = {"id", "spuId", "shopId", "shopName", "name", "priceOfYuan", "saleQuantity", "stockQuantity", "statusName", "onShelfAt", "offShelfAt", "createdAt", "updatedAt"};
            String[] titleNames = {"商品ID", "spuID", "店铺ID", "店铺名称", "商品名称", "售价", "销量", "库存", "状态", "上架时间", "下架时间", "商品创建时间", "商品修改时间"};

            String mergeTitle = "运营平台商品导出";

            // The file name is the title followed by the current time, to the second, as 14
            // digits.
            String fileName = mergeTitle + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
            ExcelUtil.listToExcel(fileName, mergeTitle, propNames, titleNames, targetList, request, response);
        } catch (JsonResponseException e) {
            // The 20000-limit exception is rethrown unchanged so that the catch-all below does not
            // replace its message.
            throw e;
        } catch (Exception e) {
            log.error("export items failed, cause:{}", e);
            // Any other failure becomes a 500 whose message is the "items.export.fail" code with
            // the exception message appended directly.
            throw new JsonResponseException(500, "items.export.fail" + e.getMessage());
        }
    }


}
