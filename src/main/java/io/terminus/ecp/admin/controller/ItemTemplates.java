/*
 * Backs admin endpoints for the default item template of an SPU and for the SKU attribute choices
 * that template uses. Reads go to ItemReadService or CategoryReadService by spuId, and writes go
 * to ItemWriteService with the posted ItemTemplateDto. Each handler returns the service result on
 * success; otherwise it logs the error code and throws JsonResponseException carrying that code.
 */
package io.terminus.ecp.admin.controller;

import io.terminus.common.exception.JsonResponseException;
import io.terminus.ecp.category.dto.AttributeKeyValues;
import io.terminus.ecp.category.service.CategoryReadService;
import io.terminus.ecp.item.dto.ItemTemplateDto;
import io.terminus.ecp.item.model.ItemTemplate;
import io.terminus.ecp.item.service.ItemReadService;
import io.terminus.ecp.item.service.ItemWriteService;
import io.terminus.pampas.common.Response;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/api/backend/spus")
public class ItemTemplates {
    private static final Logger log = LoggerFactory.getLogger(ItemTemplates.class);

    /**
     * Injection is optional here, so the field stays null when no ItemReadService bean exists;
     * findItemTemplateOfSpu is its only user.
     */
    @Autowired(required = false)
    private ItemReadService itemReadService;

    @Autowired
    private ItemWriteService itemWriteService;

    @Autowired
    private CategoryReadService categoryReadService;

    @RequestMapping(value = "/{spuId}/defaultItem", method = RequestMethod.GET)
    @ResponseBody
    public ItemTemplate findItemTemplateOfSpu(@PathVariable("spuId") Long spuId) {
        Response<ItemTemplate> r = itemReadService.findItemTemplateBySpuId(spuId);
        if (r.isSuccess()) {
            return r.getResult();
        } else {
            log.error("failed to find item template for spu(id={}), error code:{}", spuId, r.getError());
            // The exception takes only the error code with no explicit status, unlike the 500
            // passed in the other admin controllers.
            throw new JsonResponseException(r.getError());
        }
    }

    /**
     * The spuId path segment is not bound to any parameter; the posted DTO alone decides which
     * template is created.
     */
    @RequestMapping(value = "/{spuId}/defaultItem", method = RequestMethod.POST)
    @ResponseBody
    public Long createItemTemplate(@RequestBody ItemTemplateDto itemTemplateDto){
        Response<Long> r = itemWriteService.createItemTemplate(itemTemplateDto);
        if(r.isSuccess()){
            return r.getResult();
        }else{
            log.error("failed to create {}, error code:{}", itemTemplateDto, r.getError());
            throw new JsonResponseException(r.getError());
        }
    }

    /**
     * As with create, the posted DTO identifies the target template, not the spuId in the path.
     */
    @RequestMapping(value = "/{spuId}/defaultItem", method = RequestMethod.PUT)
    @ResponseBody
    public boolean updateItemTemplate(@RequestBody ItemTemplateDto itemTemplateDto){
        Response<Boolean> r = itemWriteService.updateItemTemplate(itemTemplateDto);
        if(r.isSuccess()){
            return r.getResult();
        }else{
            log.error("failed to update {}, error code:{}", itemTemplateDto, r.getError());
            throw new JsonResponseException(r.getError());
        }
    }

    /**
     * The SKU choices come from the category side, as attribute keys each paired with their
     * values, looked up by the same spuId.
     */
    @RequestMapping(value = "/{spuId}/defaultItem/skus", method = RequestMethod.GET)
    @ResponseBody
    public List<AttributeKeyValues> findItemTemplateSkusOfSpu(@PathVariable("spuId") Long spuId) {
        Response<List<AttributeKeyValues>> r = categoryReadService.findAttributeKeyValuesBySpuId(spuId);
        if (r.isSuccess()) {
            return r.getResult();
        } else {
            log.error("failed to find item template skus for spu(id={}), error code:{}", spuId, r.getError());
            throw new JsonResponseException(r.getError());
        }
    }
}
