// Stand-in implementation of the category centre's read and write services over the category,
// binding, attribute, merge-log and SPU records. Trees, paths and children are computed from the
// categories' pid; status -1 is a disabled category, isDelete 1 a deleted dictionary row.
package io.terminus.ecp.category.service;

import io.terminus.ecp.item.model.Item;
import io.terminus.common.exception.ServiceException;
import io.terminus.common.model.Paging;
import io.terminus.ecp.category.dto.AttributeKeyValues;
import io.terminus.ecp.category.dto.CategoryAttributeDto;
import io.terminus.ecp.category.dto.RichCategory;
import io.terminus.ecp.category.dto.RichCategory2;
import io.terminus.ecp.category.dto.RichSpu;
import io.terminus.ecp.category.model.AttrMergeLog;
import io.terminus.ecp.category.model.AttributeKey;
import io.terminus.ecp.category.model.AttributeValue;
import io.terminus.ecp.category.model.AttributeValues;
import io.terminus.ecp.category.model.BackCategory;
import io.terminus.ecp.category.model.BackCategoryExtra;
import io.terminus.ecp.category.model.BackCategoryPerm;
import io.terminus.ecp.category.model.BaseCategory;
import io.terminus.ecp.category.model.CategoryAttribute;
import io.terminus.ecp.category.model.CategoryAttributeValue;
import io.terminus.ecp.category.model.CategoryBinding;
import io.terminus.ecp.category.model.FrontCategory;
import io.terminus.ecp.category.model.Spu;
import io.terminus.ecp.category.model.SpuAttribute;
import io.terminus.ecp.category.model.SpuAttributes;
import io.terminus.ecp.category.model.SpuAttributesVo;
import io.terminus.ecp.category.model.SpuSyncEnum;
import io.terminus.ecp.category.model.SpuSyncVo;
import io.terminus.ecp.user.dto.LoginUser;
import io.terminus.pampas.common.BaseUser;
import io.terminus.pampas.common.Response;
import io.terminus.stubs.Records;
import io.terminus.stubs.Store;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;

@Service
@SuppressWarnings("rawtypes")
public class CategoryServiceImpl implements CategoryReadService, CategoryWriteService {
    private final Store<BackCategory> backs;
    private final Store<FrontCategory> fronts;
    private final Store<BackCategoryExtra> extras;
    private final Store<BackCategoryPerm> perms;
    private final Store<CategoryBinding> bindings;
    private final Store<AttributeKey> keys;
    private final Store<AttributeValue> values;
    private final Store<CategoryAttribute> attrs;
    private final Store<AttributeValues> attrValues;
    private final Store<AttrMergeLog> mergeLogs;
    private final Store<Spu> spus;
    private final Store<SpuAttribute> spuAttrs;
    private final Store<SpuAttributes> customAttrs;
    private final Store<Item> items;

    public CategoryServiceImpl(Records records) {
        backs = records.of(BackCategory.class);
        fronts = records.of(FrontCategory.class);
        extras = records.of(BackCategoryExtra.class);
        perms = records.of(BackCategoryPerm.class);
        bindings = records.of(CategoryBinding.class);
        keys = records.of(AttributeKey.class);
        values = records.of(AttributeValue.class);
        attrs = records.of(CategoryAttribute.class);
        attrValues = records.of(AttributeValues.class);
        mergeLogs = records.of(AttrMergeLog.class);
        spus = records.of(Spu.class);
        spuAttrs = records.of(SpuAttribute.class);
        customAttrs = records.of(SpuAttributes.class);
        items = records.of(Item.class);
    }

    public static boolean eq(Object a, Object b) {
        return a != null && b != null && String.valueOf(a).equals(String.valueOf(b));
    }

    public static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    static <T> Response<T> found(T t, String error) {
        return t == null ? Response.fail(error) : Response.ok(t);
    }

    private static boolean live(Integer isDelete) {
        return !Objects.equals(isDelete, 1);
    }

    private static <T> List<T> byId(List<T> rows, java.util.function.Function<T, Long> id) {
        rows.sort(Comparator.comparing(id));
        return rows;
    }

    // ---- categories ----

    private static <T extends BaseCategory> T enabled(Store<T> store, Long id) {
        T c = store.get(id);
        return c == null || (c.getStatus() != null && c.getStatus() < 0) ? null : c;
    }

    private static <T extends BaseCategory> List<T> children(Store<T> store, Long id) {
        return byId(store.find(c -> eq(c.getPid(), id == null ? 0L : id) && (c.getStatus() == null || c.getStatus() >= 0)),
                BaseCategory::getId);
    }

    private static <T extends BaseCategory> Response<RichCategory> rich(Store<T> store, Long id) {
        T parent = id == null || id == 0 ? null : enabled(store, id);
        if (parent == null && id != null && id != 0) {
            return Response.fail("category.not.found");
        }
        RichCategory rich = new RichCategory();
        rich.setParent(parent);
        rich.setChildren(new ArrayList<>(children(store, id)));
        return Response.ok(rich);
    }

    private static <T extends BaseCategory> RichCategory2<T> tree(Store<T> store, T node, Long id, Integer deep) {
        RichCategory2<T> tree = new RichCategory2<>();
        tree.setNode(node);
        tree.setChildren(new ArrayList<>());
        if (deep == null || deep > 0) {
            for (T child : children(store, id)) {
                tree.getChildren().add(tree(store, child, child.getId(), deep == null ? null : deep - 1));
            }
        }
        return tree;
    }

    private static <T extends BaseCategory> Response<RichCategory2> tree(Store<T> store, Long rootId, Integer deep) {
        T root = rootId == null || rootId == 0 ? null : enabled(store, rootId);
        if (root == null && rootId != null && rootId != 0) {
            return Response.fail("category.not.found");
        }
        return Response.ok(tree(store, root, rootId, deep));
    }

    private static <T extends BaseCategory> String checkName(Store<T> store, T category, Long pid) {
        if (blank(category.getName())) {
            return "category.name.empty";
        }
        return children(store, pid).stream().anyMatch(c -> c.getName().equals(category.getName())
                && !c.getId().equals(category.getId())) ? "category.name.duplicate" : null;
    }

    private static <T extends BaseCategory> String prepare(Store<T> store, T category) {
        category.setId(null);
        category.setPid(category.getPid() == null ? 0L : category.getPid());
        T parent = category.getPid() == 0 ? null : enabled(store, category.getPid());
        if (category.getPid() != 0 && parent == null) {
            return "category.parent.not.found";
        }
        category.setLevel(parent == null ? 1 : parent.getLevel() + 1);
        category.setStatus(1);
        return checkName(store, category, category.getPid());
    }

    @Override
    public Response<BackCategory> findBackCategoryById(Long id, Boolean cache) {
        return found(backs.get(id), "category.not.found");
    }

    @Override
    public Response<BackCategory> findBackCategoryById(Long id) {
        return findBackCategoryById(id, false);
    }

    @Override
    public Response<FrontCategory> findFrontCategoryById(Long id, Boolean cache) {
        return found(fronts.get(id), "category.not.found");
    }

    @Override
    public Response<RichCategory> findChildrenByBackCategoryIdNoCache(Long id) {
        return rich(backs, id);
    }

    @Override
    public Response<FrontCategory> findFrontCategoryById(Long id) {
        return findFrontCategoryById(id, true);
    }

    @Override
    public Response<RichCategory> findChildrenByFrontCategoryId(Long id) {
        return rich(fronts, id);
    }

    @Override
    public Response<RichCategory> findChildrenByFrontCategoryIdNoCache(Long id) {
        return rich(fronts, id);
    }

    @Override
    public Response<RichCategory> findChildrenByBackCategoryId(BaseUser user, Long id) {
        return rich(backs, id);
    }

    @Override
    public Response<RichCategory2> findBackCategoryTreeByRootId(BaseUser user, Long rootId, Integer deep, Boolean cache) {
        return tree(backs, rootId, deep);
    }

    @Override
    public Response<RichCategory2> findFrontCategoryTreeByRootId(Long rootId, Integer deep, Boolean cache) {
        return tree(fronts, rootId, deep);
    }

    @Override
    public Response<List<RichCategory2<BackCategory>>> findAllBackCategoryTree(LoginUser user) {
        return Response.ok(children(backs, 0L).stream().map(c -> tree(backs, c, c.getId(), null)).collect(Collectors.toList()));
    }

    @Override
    public Response<List<RichCategory2<FrontCategory>>> findAllFrontCategories() {
        return Response.ok(children(fronts, 0L).stream().map(c -> tree(fronts, c, c.getId(), null)).collect(Collectors.toList()));
    }

    @Override
    public Response<List<BackCategory>> findTreeByBackCategoryIdNoCache(Long id) {
        List<BackCategory> path = new ArrayList<>();
        for (BackCategory c = backs.get(id); c != null; c = c.getPid() == 0 ? null : backs.get(c.getPid())) {
            path.add(0, c);
        }
        return path.isEmpty() ? Response.fail("category.not.found") : Response.ok(path);
    }

    @Override
    public Response<BackCategory> createBackCategory(BackCategory category, BackCategoryExtra extra) {
        String error = prepare(backs, category);
        if (error != null) {
            return Response.fail(error);
        }
        backs.create(category);
        if (extra != null) {
            extra.setCategoryId(category.getId());
            extras.create(extra);
        }
        return Response.ok(category);
    }

    @Override
    public Response<FrontCategory> createFrontCategory(FrontCategory category) {
        String error = prepare(fronts, category);
        if (error != null) {
            return Response.fail(error);
        }
        fronts.create(category);
        return Response.ok(category);
    }

    @Override
    public Response<Boolean> updateBackCategory(Long id, String name, BackCategoryExtra extra) {
        BackCategory category = backs.get(id);
        if (category == null) {
            return Response.fail("category.not.found");
        }
        BackCategory changed = new BackCategory();
        changed.setId(id);
        changed.setName(name);
        String error = checkName(backs, changed, category.getPid());
        if (error != null) {
            return Response.fail(error);
        }
        category.setName(name);
        if (extra != null) {
            BackCategoryExtra old = extras.findOne(e -> eq(e.getCategoryId(), id));
            extra.setCategoryId(id);
            if (old == null) {
                extra.setCreateId(extra.getUpdateId());
                extras.create(extra);
            } else {
                extra.setId(old.getId());
                extras.update(extra);
            }
        }
        return Response.ok(true);
    }

    @Override
    public Response<Boolean> updateFrontCategory(Long id, String name, String logo) {
        FrontCategory category = fronts.get(id);
        if (category == null) {
            return Response.fail("category.not.found");
        }
        if (name != null) {
            FrontCategory changed = new FrontCategory();
            changed.setId(id);
            changed.setName(name);
            String error = checkName(fronts, changed, category.getPid());
            if (error != null) {
                return Response.fail(error);
            }
            category.setName(name);
        }
        if (logo != null) {
            category.setLogo(logo);
        }
        return Response.ok(true);
    }

    @Override
    public Response<Boolean> disableBackCategory(Long id) {
        BackCategory category = enabled(backs, id);
        if (category == null) {
            return Response.fail("category.not.found");
        }
        if (!children(backs, id).isEmpty()) {
            return Response.fail("category.has.children");
        }
        category.setStatus(-1);
        return Response.ok(true);
    }

    @Override
    public Response<Boolean> deleteFrontCategory(Long id) {
        if (fronts.get(id) == null) {
            return Response.fail("category.not.found");
        }
        if (!children(fronts, id).isEmpty()) {
            return Response.fail("category.has.children");
        }
        bindings.find(b -> eq(b.getFrontCategoryId(), id)).forEach(b -> bindings.delete(b.getId()));
        return Response.ok(fronts.delete(id));
    }

    /** The stand-in reads its records directly and keeps no category cache, so there is nothing to clear. */
    @Override
    public Response<Boolean> clearBackend() {
        return Response.ok(true);
    }

    @Override
    public Response<Boolean> clearFrontend() {
        return Response.ok(true);
    }

    @Override
    public Response<BackCategoryExtra> findBackCategoryExtraByCategoryId(Long categoryId) {
        return found(extras.findOne(e -> eq(e.getCategoryId(), categoryId)), "category.extra.not.found");
    }

    @Override
    public Response<Map<Long, Integer>> getBackCategoryAllows(Long userId) {
        BackCategoryPerm perm = perms.findOne(p -> eq(p.getUserId(), userId));
        return Response.ok(perm == null || perm.getPerm() == null ? new HashMap<>() : perm.getPerm());
    }

    @Override
    public Response<Boolean> updateOrCreateBackCategoryAllows(Long userId, Map<Long, Integer> perm) {
        BackCategoryPerm row = perms.findOne(p -> eq(p.getUserId(), userId));
        if (row == null) {
            row = new BackCategoryPerm();
            row.setUserId(userId);
            perms.create(row);
        }
        row.setPerm(perm);
        return Response.ok(true);
    }

    // ---- bindings ----

    @Override
    public Response<List<CategoryBinding>> findBindingsByFrontCategoryId(Long frontCategoryId) {
        return Response.ok(bindings.find(b -> eq(b.getFrontCategoryId(), frontCategoryId)));
    }

    @Override
    public Response<List<CategoryBinding>> findAllBindings() {
        return Response.ok(bindings.list());
    }

    @Override
    public Response<Long> createCategoryBinding(CategoryBinding binding) {
        if (fronts.get(binding.getFrontCategoryId()) == null || enabled(backs, binding.getBackCategoryId()) == null) {
            return Response.fail("category.not.found");
        }
        if (bindings.findOne(b -> eq(b.getFrontCategoryId(), binding.getFrontCategoryId())
                && eq(b.getBackCategoryId(), binding.getBackCategoryId())) != null) {
            return Response.fail("category.binding.exists");
        }
        binding.setId(null);
        return Response.ok((Long) bindings.create(binding));
    }

    @Override
    public Response<Boolean> deleteCategoryBinding(CategoryBinding binding) {
        CategoryBinding row = binding.getId() != null ? bindings.get(binding.getId())
                : bindings.findOne(b -> eq(b.getFrontCategoryId(), binding.getFrontCategoryId())
                && eq(b.getBackCategoryId(), binding.getBackCategoryId()));
        return row == null ? Response.fail("category.binding.not.found") : Response.ok(bindings.delete(row.getId()));
    }

    // ---- classic attribute keys and values ----

    private AttributeKey key(Long categoryId, Long keyId) {
        AttributeKey key = keys.get(keyId);
        return key != null && eq(key.getCategoryId(), categoryId) ? key : null;
    }

    @Override
    public Response<List<AttributeKey>> findCategoryAttributeKeysNoCache(Long categoryId) {
        return Response.ok(keys.find(k -> eq(k.getCategoryId(), categoryId)));
    }

    @Override
    public Response<List<AttributeValue>> findCategoryAttributeValuesNoCache(Long categoryId, Long attributeKeyId) {
        return Response.ok(values.find(v -> eq(v.getCategoryId(), categoryId) && eq(v.getAttributeKeyId(), attributeKeyId)));
    }

    @Override
    public Response<List<AttributeValue>> findCategoryAttributeValuesBatchNoCache(Long categoryId, List<String> attributeKeyIds) {
        try {
            Set<Long> ids = attributeKeyIds.stream().map(s -> Long.valueOf(s.trim())).collect(Collectors.toSet());
            return Response.ok(values.find(v -> eq(v.getCategoryId(), categoryId) && ids.contains(v.getAttributeKeyId())));
        } catch (NumberFormatException e) {
            return Response.fail("attribute.key.id.invalid");
        }
    }

    @Override
    public Response<AttributeKey> createCategoryAttributeKey(Long categoryId, AttributeKey key) {
        if (enabled(backs, categoryId) == null) {
            return Response.fail("category.not.found");
        }
        if (blank(key.getName())) {
            return Response.fail("attribute.key.name.empty");
        }
        if (keys.findOne(k -> eq(k.getCategoryId(), categoryId) && key.getName().equals(k.getName())) != null) {
            return Response.fail("attribute.key.exists");
        }
        key.setId(null);
        key.setCategoryId(categoryId);
        keys.create(key);
        return Response.ok(key);
    }

    @Override
    public Response<Boolean> deleteCategoryAttributeKey(Long categoryId, Long attributeKeyId) {
        if (key(categoryId, attributeKeyId) == null) {
            return Response.fail("attribute.key.not.found");
        }
        values.find(v -> eq(v.getAttributeKeyId(), attributeKeyId)).forEach(v -> values.delete(v.getId()));
        return Response.ok(keys.delete(attributeKeyId));
    }

    @Override
    public Response<AttributeValue> createCategoryAttributeValue(Long categoryId, Long attributeKeyId, String value) {
        if (key(categoryId, attributeKeyId) == null) {
            return Response.fail("attribute.key.not.found");
        }
        if (blank(value)) {
            return Response.fail("attribute.value.empty");
        }
        if (values.findOne(v -> eq(v.getAttributeKeyId(), attributeKeyId) && value.equals(v.getValue())) != null) {
            return Response.fail("attribute.value.exists");
        }
        AttributeValue row = new AttributeValue();
        row.setCategoryId(categoryId);
        row.setAttributeKeyId(attributeKeyId);
        row.setValue(value);
        values.create(row);
        return Response.ok(row);
    }

    @Override
    public Response<Boolean> deleteCategoryAttributeValue(Long categoryId, Long attributeKeyId, Long attributeValueId) {
        AttributeValue value = values.get(attributeValueId);
        if (value == null || !eq(value.getCategoryId(), categoryId) || !eq(value.getAttributeKeyId(), attributeKeyId)) {
            return Response.fail("attribute.value.not.found");
        }
        return Response.ok(values.delete(attributeValueId));
    }

    @Override
    public Response<Boolean> updateCategoryAttributesCombine(Long categoryId, String newAttributeName, String[] attributeKeyIds,
                                                             String attributeValues, Long userId) {
        List<AttributeKey> old = new ArrayList<>();
        for (String id : attributeKeyIds) {
            AttributeKey key = id.matches("\\d+") ? key(categoryId, Long.valueOf(id)) : null;
            if (key == null) {
                return Response.fail("attribute.key.not.found");
            }
            old.add(key);
        }
        if (blank(newAttributeName)) {
            return Response.fail("attribute.key.name.empty");
        }
        Set<Long> oldIds = old.stream().map(AttributeKey::getId).collect(Collectors.toSet());
        if (enabled(backs, categoryId) == null || keys.findOne(k -> eq(k.getCategoryId(), categoryId)
                && !oldIds.contains(k.getId()) && newAttributeName.equals(k.getName())) != null) {
            return Response.fail("attribute.key.exists");
        }
        List<AttributeValue> oldValues = values.find(v -> oldIds.contains(v.getAttributeKeyId()));
        List<String> texts = attributeValues == null ? oldValues.stream().map(AttributeValue::getValue).collect(Collectors.toList())
                : Arrays.asList(attributeValues.split(","));
        oldIds.forEach(keys::delete);
        oldValues.forEach(v -> values.delete(v.getId()));
        AttributeKey key = new AttributeKey();
        key.setName(newAttributeName);
        Response<AttributeKey> created = createCategoryAttributeKey(categoryId, key);
        if (!created.isSuccess()) {
            return Response.fail(created.getError());
        }
        Map<String, Long> newValues = new HashMap<>();
        texts.stream().map(String::trim).filter(t -> !t.isEmpty()).distinct()
                .forEach(t -> newValues.put(t, createCategoryAttributeValue(categoryId, key.getId(), t).getResult().getId()));
        for (SpuAttribute row : spuAttrs.find(a -> oldIds.contains(a.getAttributeKeyId()))) {
            AttributeValue value = oldValues.stream().filter(v -> v.getId().equals(row.getAttributeValueId())).findFirst().orElse(null);
            row.setAttributeKeyId(key.getId());
            row.setAttributeValueId(value == null ? null : newValues.get(value.getValue().trim()));
        }
        return Response.ok(true);
    }

    // ---- attribute merge and its SPU sync ----

    @Override
    public Response<AttrMergeLog> findAttrMergeLogForValsCombine(Long categoryId, String attributeIds, int synIsSuccess) {
        return Response.ok(mergeLogs.findOne(l -> eq(l.getBackcategoryId(), categoryId)
                && eq(l.getAttributeIds(), attributeIds) && eq(l.getSynIsSuccess(), synIsSuccess)));
    }

    @Override
    public Response<Boolean> attributeMergeSpuSync(SpuSyncVo vo) {
        if (!SpuSyncEnum.ATTRIBUTEVALUE.toString().equals(vo.getType())) {
            throw new ServiceException("spu.sync.type.unknown");
        }
        if (backs.get(vo.getBackCategoryId()) == null) {
            throw new ServiceException("category.not.found");
        }
        if (values.get(vo.getNewId()) == null) {
            throw new ServiceException("attribute.value.not.found");
        }
        List<Long> oldIds = Arrays.asList(vo.getOldId());
        for (SpuAttribute row : spuAttrs.find(a -> eq(a.getAttributeKeyId(), vo.getAttributeId())
                && oldIds.contains(a.getAttributeValueId()))) {
            Spu spu = spus.get(row.getSpuId());
            if (spu != null && eq(spu.getCategoryId(), vo.getBackCategoryId())) {
                row.setAttributeValueId(vo.getNewId());
            }
        }
        return Response.ok(true);
    }

    @Override
    public Response<Boolean> updateAttrMergeLogStatus(AttrMergeLog log) {
        return mergeLogs.update(log) ? Response.ok(true) : Response.fail("attr.merge.log.not.found");
    }

    @Override
    public Response<Long> creatAttrMergeLog(AttrMergeLog log) {
        log.setId(null);
        return Response.ok((Long) mergeLogs.create(log));
    }

    // ---- attribute dictionary and brand sub-attributes ----

    private CategoryAttribute attr(Long id) {
        CategoryAttribute attr = attrs.get(id);
        return attr != null && live(attr.getIsDelete()) ? attr : null;
    }

    private AttributeValues attrValue(Long id) {
        AttributeValues value = attrValues.get(id);
        return value != null && live(value.getIsDelete()) ? value : null;
    }

    private List<AttributeValues> valuesOf(Long attributeId, boolean enabledOnly) {
        return attrValues.find(v -> eq(v.getAttributeId(), attributeId) && live(v.getIsDelete())
                && !(enabledOnly && Objects.equals(v.getIsDisabled(), 1)));
    }

    private AttributeValues valueOf(Long attributeId, Long id, String text) {
        return valuesOf(attributeId, false).stream().filter(v -> id != null ? id.equals(v.getId()) : Objects.equals(text, v.getValue()))
                .findFirst().orElse(null);
    }

    private List<CategoryAttributeDto> dtos(Predicate<CategoryAttribute> filter) {
        return attrs.find(a -> live(a.getIsDelete()) && !Objects.equals(a.getIsDisabled(), 1) && filter.test(a)).stream().map(a -> {
            CategoryAttributeDto dto = new CategoryAttributeDto();
            dto.setCategoryAttribute(a);
            dto.setAttributeValues(valuesOf(a.getId(), true));
            return dto;
        }).collect(Collectors.toList());
    }

    private static <T> Response<T> status(Integer flag, Runnable set, T result) {
        if (flag == null || (flag != 0 && flag != 1)) {
            return Response.fail("status.invalid");
        }
        set.run();
        return Response.ok(result);
    }

    private Response<AttributeValues> addValue(AttributeValues value) {
        if (attr(value.getAttributeId()) == null) {
            return Response.fail("attribute.not.found");
        }
        if (blank(value.getValue())) {
            return Response.fail("attribute.value.empty");
        }
        if (valueOf(value.getAttributeId(), null, value.getValue()) != null) {
            return Response.fail("attribute.value.exists");
        }
        value.setId(null);
        value.setIsDelete(0);
        value.setIsDisabled(value.getIsDisabled() == null ? 0 : value.getIsDisabled());
        attrValues.create(value);
        return Response.ok(value);
    }

    @Override
    public Response<Paging<CategoryAttribute>> pagingCategoryAttributeMap(Integer pageNo, Integer pageSize, Map<String, Object> criteria) {
        return Response.ok(Store.page(attrs.find(a -> live(a.getIsDelete()) && eq(a.getCategoryId(), criteria.get("categoryId"))),
                pageNo, pageSize));
    }

    @Override
    public Response<Long> createCategoryAttribute(Long categoryId, CategoryAttribute attribute) {
        if (enabled(backs, categoryId) == null) {
            return Response.fail("category.not.found");
        }
        if (blank(attribute.getName())) {
            return Response.fail("attribute.name.empty");
        }
        if (attrs.findOne(a -> live(a.getIsDelete()) && eq(a.getCategoryId(), categoryId) && attribute.getName().equals(a.getName())) != null) {
            return Response.fail("attribute.exists");
        }
        attribute.setId(null);
        attribute.setCategoryId(categoryId);
        attribute.setIsDisabled(0);
        attribute.setIsDelete(0);
        return Response.ok((Long) attrs.create(attribute));
    }

    @Override
    public Response<Boolean> updateCategoryAttribute(CategoryAttribute attribute) {
        if (attr(attribute.getId()) == null) {
            return Response.fail("attribute.not.found");
        }
        attribute.setIsDelete(null);
        return Response.ok(attrs.update(attribute));
    }

    @Override
    public Response<String> addCategoryAttributeValue(Long attributeId, CategoryAttributeValue value) {
        AttributeValues row = new AttributeValues();
        row.setAttributeId(attributeId);
        row.setValue(value.getValue());
        row.setIsDisabled(value.getIsDisabled());
        Response<AttributeValues> r = addValue(row);
        return r.isSuccess() ? Response.ok(String.valueOf(r.getResult().getId())) : Response.fail(r.getError());
    }

    @Override
    public Response<String> delCategoryAttributeValue(Long attributeId, CategoryAttributeValue value) {
        AttributeValues row = valueOf(attributeId, value.getId(), value.getValue());
        if (row == null) {
            return Response.fail("attribute.value.not.found");
        }
        row.setIsDelete(1);
        return Response.ok(String.valueOf(row.getId()));
    }

    @Override
    public Response<String> updateCategoryAttributeValue(Long attributeId, CategoryAttributeValue value, String oldValue) {
        AttributeValues row = valueOf(attributeId, oldValue == null ? value.getId() : null, oldValue);
        if (row == null) {
            return Response.fail("attribute.value.not.found");
        }
        if (blank(value.getValue())) {
            return Response.fail("attribute.value.empty");
        }
        row.setValue(value.getValue());
        if (value.getIsDisabled() != null) {
            row.setIsDisabled(value.getIsDisabled());
        }
        return Response.ok(String.valueOf(row.getId()));
    }

    @Override
    public Response<String> updateCategoryAttributeStatus(Long attributeId, Integer isDisable, String operator) {
        CategoryAttribute attr = attr(attributeId);
        if (attr == null) {
            return Response.fail("attribute.not.found");
        }
        return status(isDisable, () -> {
            attr.setIsDisabled(isDisable);
            attr.setUpdateOperator(operator);
        }, String.valueOf(isDisable));
    }

    @Override
    public Response<String> delCategoryAttribute(Long attributeId, String operator) {
        CategoryAttribute attr = attr(attributeId);
        if (attr == null) {
            return Response.fail("attribute.not.found");
        }
        attr.setIsDelete(1);
        attr.setUpdateOperator(operator);
        return Response.ok(String.valueOf(attributeId));
    }

    @Override
    public Response<CategoryAttribute> createBrandSubAttribute(CategoryAttribute attribute, Long attributeValuesId) {
        if (attrValue(attributeValuesId) == null) {
            return Response.fail("attribute.value.not.found");
        }
        if (blank(attribute.getName())) {
            return Response.fail("attribute.name.empty");
        }
        attribute.setId(null);
        attribute.setAttributeValuesId(attributeValuesId);
        attribute.setIsDisabled(0);
        attribute.setIsDelete(0);
        attrs.create(attribute);
        return Response.ok(attribute);
    }

    @Override
    public Response<Boolean> updateBrandSubAttribute(CategoryAttribute attribute) {
        return updateCategoryAttribute(attribute);
    }

    @Override
    public Response<Boolean> updateSubAttributeStatus(Long attributeId, Integer isDisabled, String operator) {
        Response<String> r = updateCategoryAttributeStatus(attributeId, isDisabled, operator);
        return r.isSuccess() ? Response.ok(true) : Response.fail(r.getError());
    }

    @Override
    public Response<Boolean> deleteBrandSubAttribute(Long attributeValuesId, Long attributeId, String operator) {
        CategoryAttribute attr = attr(attributeId);
        if (attr == null || !eq(attr.getAttributeValuesId(), attributeValuesId)) {
            return Response.fail("attribute.not.found");
        }
        attr.setIsDelete(1);
        attr.setUpdateOperator(operator);
        return Response.ok(true);
    }

    @Override
    public Response<AttributeValues> addBrandSubAttributeValue(AttributeValues value) {
        return addValue(value);
    }

    @Override
    public Response<Boolean> updateAttributeValues(AttributeValues value) {
        if (attrValue(value.getId()) == null) {
            return Response.fail("attribute.value.not.found");
        }
        value.setIsDelete(null);
        return Response.ok(attrValues.update(value));
    }

    @Override
    public Response<Boolean> updateAttributeValuesStatus(Long id, Integer isDisabled, String operator) {
        AttributeValues value = attrValue(id);
        if (value == null) {
            return Response.fail("attribute.value.not.found");
        }
        return status(isDisabled, () -> {
            value.setIsDisabled(isDisabled);
            value.setUpdateOperator(operator);
        }, true);
    }

    @Override
    public Response<Boolean> deleteAttributeValues(Long id, String operator) {
        AttributeValues value = attrValue(id);
        if (value == null) {
            return Response.fail("attribute.value.not.found");
        }
        value.setIsDelete(1);
        value.setUpdateOperator(operator);
        return Response.ok(true);
    }

    @Override
    public Response<List<CategoryAttribute>> findBrandSubAttributes(Long attributeValuesId) {
        return Response.ok(attrs.find(a -> live(a.getIsDelete()) && eq(a.getAttributeValuesId(), attributeValuesId)));
    }

    @Override
    public Response<List<AttributeValues>> findBrandSubAttributeValues(Long categoryAttributeId) {
        return Response.ok(valuesOf(categoryAttributeId, false));
    }

    @Override
    public Response<List<CategoryAttributeDto>> findKeyAttributesByCategoryId(Long categoryId) {
        return Response.ok(dtos(a -> eq(a.getCategoryId(), categoryId) && Objects.equals(a.getIsKey(), 1)));
    }

    @Override
    public Response<List<CategoryAttributeDto>> findKeyAttributesByValueId(Long attrValueId) {
        return Response.ok(dtos(a -> eq(a.getAttributeValuesId(), attrValueId)));
    }

    @Override
    public Response<List<Long>> getSubAttrIdListByAttrValId(Long attrValueId) {
        return Response.ok(dtos(a -> eq(a.getAttributeValuesId(), attrValueId)).stream()
                .map(d -> d.getCategoryAttribute().getId()).collect(Collectors.toList()));
    }

    @Override
    public Response<List<CategoryAttribute>> findCommonAttributesByCategoryId(Long categoryId) {
        return Response.ok(attrs.find(a -> live(a.getIsDelete()) && eq(a.getCategoryId(), categoryId) && Objects.equals(a.getIsCommon(), 1)));
    }

    // ---- SPUs ----

    private String checkSpu(Spu spu) {
        if (blank(spu.getName())) {
            return "spu.name.empty";
        }
        if (enabled(backs, spu.getCategoryId()) == null) {
            return "category.not.found";
        }
        return spus.findOne(s -> eq(s.getCategoryId(), spu.getCategoryId()) && spu.getName().equals(s.getName())
                && !s.getId().equals(spu.getId())) != null ? "spu.name.duplicate" : null;
    }

    private Response<Long> createSpu(Spu spu, List<SpuAttribute> attributes) {
        spu.setId(null);
        String error = checkSpu(spu);
        if (error != null) {
            return Response.fail(error);
        }
        spu.setStatus(spu.getStatus() == null ? 1 : spu.getStatus());
        spu.setCreatedAt(new Date());
        spu.setUpdatedAt(spu.getCreatedAt());
        spus.create(spu);
        setAttributes(spu.getId(), attributes);
        return Response.ok(spu.getId());
    }

    private Response<Boolean> updateSpu(Spu changes, List<SpuAttribute> attributes) {
        Spu spu = changes.getId() == null ? null : spus.get(changes.getId());
        if (spu == null) {
            return Response.fail("spu.not.found");
        }
        Spu merged = new Spu();
        BeanUtils.copyProperties(spu, merged);
        BeanUtils.copyProperties(changes, merged, nulls(changes));
        String error = checkSpu(merged);
        if (error != null) {
            return Response.fail(error);
        }
        changes.setUpdatedAt(new Date());
        spus.update(changes);
        if (attributes != null) {
            spuAttrs.find(a -> eq(a.getSpuId(), spu.getId())).forEach(a -> spuAttrs.delete(a.getId()));
            setAttributes(spu.getId(), attributes);
        }
        return Response.ok(true);
    }

    private static String[] nulls(Object bean) {
        org.springframework.beans.BeanWrapper w = new org.springframework.beans.BeanWrapperImpl(bean);
        return Arrays.stream(w.getPropertyDescriptors()).map(java.beans.PropertyDescriptor::getName)
                .filter(n -> w.isReadableProperty(n) && w.getPropertyValue(n) == null).toArray(String[]::new);
    }

    private void setAttributes(Long spuId, List<SpuAttribute> attributes) {
        for (SpuAttribute a : attributes == null ? new ArrayList<SpuAttribute>() : attributes) {
            a.setId(null);
            a.setSpuId(spuId);
            spuAttrs.create(a);
        }
    }

    @Override
    public Response<List<Spu>> findSpusByCategoryIdNoCache(Long categoryId) {
        return Response.ok(spus.find(s -> eq(s.getCategoryId(), categoryId)));
    }

    @Override
    public Response<Paging<Spu>> findSpusByCretiriaPage(Integer pageNo, Integer pageSize, Long categoryId, Spu c) {
        return Response.ok(Store.page(byId(spus.find(s -> eq(s.getCategoryId(), categoryId)
                && (c.getId() == null || eq(c.getId(), s.getId())) && (c.getBrandId() == null || eq(c.getBrandId(), s.getBrandId()))
                && (c.getStatus() == null || eq(c.getStatus(), s.getStatus()))
                && (blank(c.getName()) || (s.getName() != null && s.getName().contains(c.getName())))), Spu::getId), pageNo, pageSize));
    }

    @Override
    public Response<RichSpu> findRichSpuById(Long spuId) {
        Spu spu = spus.get(spuId);
        if (spu == null) {
            return Response.fail("spu.not.found");
        }
        RichSpu rich = new RichSpu();
        rich.setSpu(spu);
        rich.setAttributes(spuAttrs.find(a -> eq(a.getSpuId(), spuId)));
        return Response.ok(rich);
    }

    @Override
    public Response<Map<String, Object>> findSpuInfo(Long spuId) {
        Response<RichSpu> rich = findRichSpuById(spuId);
        if (!rich.isSuccess()) {
            return Response.fail(rich.getError());
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("spu", rich.getResult().getSpu());
        info.put("attributes", rich.getResult().getAttributes());
        info.put("customAttributes", customAttrs.find(a -> eq(a.getSpuId(), spuId)));
        return Response.ok(info);
    }

    @Override
    public Response<List<AttributeKeyValues>> findAttributeKeyValuesBySpuId(Long spuId) {
        if (spus.get(spuId) == null) {
            return Response.fail("spu.not.found");
        }
        Map<Long, AttributeKeyValues> byKey = new LinkedHashMap<>();
        for (SpuAttribute a : spuAttrs.find(a -> eq(a.getSpuId(), spuId) && Boolean.TRUE.equals(a.getSku()))) {
            AttributeKeyValues kv = byKey.computeIfAbsent(a.getAttributeKeyId(), id -> {
                AttributeKeyValues n = new AttributeKeyValues();
                n.setAttributeKey(keys.get(id));
                n.setAttributeValues(new ArrayList<>());
                return n;
            });
            if (values.get(a.getAttributeValueId()) != null) {
                kv.getAttributeValues().add(values.get(a.getAttributeValueId()));
            }
        }
        return Response.ok(new ArrayList<>(byKey.values()));
    }

    @Override
    public Response<Long> createRichSpu(RichSpu richSpu) {
        return richSpu.getSpu() == null ? Response.fail("spu.empty") : createSpu(richSpu.getSpu(), richSpu.getAttributes());
    }

    @Override
    public Response<Boolean> updateRichSpu(RichSpu richSpu) {
        return richSpu.getSpu() == null ? Response.fail("spu.empty") : updateSpu(richSpu.getSpu(), richSpu.getAttributes());
    }

    @Override
    public Response<Long> createSpuAttributes(SpuAttributesVo vo) {
        Spu spu = new Spu();
        BeanUtils.copyProperties(vo, spu);
        return createSpu(spu, vo.getAttributes());
    }

    @Override
    public Response<Boolean> updateSpuAttributes(SpuAttributesVo vo) {
        Spu spu = new Spu();
        BeanUtils.copyProperties(vo, spu);
        return updateSpu(spu, vo.getAttributes());
    }

    @Override
    public Response<Boolean> updateSpuStatus(Long id, Integer status) {
        Spu spu = spus.get(id);
        if (spu == null) {
            return Response.fail("spu.not.found");
        }
        spu.setStatus(status);
        spu.setUpdatedAt(new Date());
        return Response.ok(true);
    }

    @Override
    public Response<Boolean> disableSpu(Long id) {
        return updateSpuStatus(id, -1);
    }

    @Override
    public Response<Boolean> batchDeleteSpu(List<Long> ids) {
        if (ids.stream().anyMatch(id -> spus.get(id) == null)) {
            return Response.fail("spu.not.found");
        }
        for (Long id : ids) {
            spus.delete(id);
            spuAttrs.find(a -> eq(a.getSpuId(), id)).forEach(a -> spuAttrs.delete(a.getId()));
            customAttrs.find(a -> eq(a.getSpuId(), id)).forEach(a -> customAttrs.delete(a.getId()));
        }
        return Response.ok(true);
    }

    // ---- custom SPU attributes ----

    private CategoryAttributeValue customValue(SpuAttributes attr, Long id, String text) {
        return attr.getValues().stream().filter(v -> id != null ? id.equals(v.getId()) : Objects.equals(text, v.getValue()))
                .findFirst().orElse(null);
    }

    @Override
    public Response<Paging<SpuAttributes>> pagingSpuCustomAttributeMap(Integer pageNo, Integer pageSize, Map<String, Object> criteria) {
        return Response.ok(Store.page(customAttrs.find(a -> eq(a.getSpuId(), criteria.get("spuId"))), pageNo, pageSize));
    }

    @Override
    public Response<Long> createCustomSpuAttribute(SpuAttributes attribute) {
        if (spus.get(attribute.getSpuId()) == null) {
            return Response.fail("spu.not.found");
        }
        if (blank(attribute.getName())) {
            return Response.fail("attribute.name.empty");
        }
        attribute.setId(null);
        attribute.setIsDisabled(0);
        attribute.setValues(attribute.getValues() == null ? new ArrayList<>() : attribute.getValues());
        return Response.ok((Long) customAttrs.create(attribute));
    }

    @Override
    public Response<Boolean> updateCustomSpuAttribute(SpuAttributes attribute) {
        return customAttrs.update(attribute) ? Response.ok(true) : Response.fail("attribute.not.found");
    }

    @Override
    public Response<String> updateCustomSpuAttributeStatus(Long attributeId, Integer isDisable, String operator) {
        SpuAttributes attr = customAttrs.get(attributeId);
        if (attr == null) {
            return Response.fail("attribute.not.found");
        }
        return status(isDisable, () -> {
            attr.setIsDisabled(isDisable);
            attr.setUpdateOperator(operator);
        }, String.valueOf(isDisable));
    }

    @Override
    public Response<String> addCustomSpuAttributeValue(Long attributeId, CategoryAttributeValue value, String operator) {
        SpuAttributes attr = customAttrs.get(attributeId);
        if (attr == null) {
            return Response.fail("attribute.not.found");
        }
        if (blank(value.getValue())) {
            return Response.fail("attribute.value.empty");
        }
        if (customValue(attr, null, value.getValue()) != null) {
            return Response.fail("attribute.value.exists");
        }
        value.setId(attr.getValues().stream().mapToLong(CategoryAttributeValue::getId).max().orElse(0) + 1);
        value.setIsDisabled(value.getIsDisabled() == null ? 0 : value.getIsDisabled());
        attr.getValues().add(value);
        attr.setUpdateOperator(operator);
        return Response.ok(String.valueOf(value.getId()));
    }

    @Override
    public Response<String> delCustomSpuAttributeValue(Long attributeId, CategoryAttributeValue value, String operator) {
        SpuAttributes attr = customAttrs.get(attributeId);
        CategoryAttributeValue row = attr == null ? null : customValue(attr, value.getId(), value.getValue());
        if (row == null) {
            return Response.fail("attribute.value.not.found");
        }
        attr.getValues().remove(row);
        attr.setUpdateOperator(operator);
        return Response.ok(String.valueOf(row.getId()));
    }

    @Override
    public Response<String> updateCustomSpuAttributeValue(Long attributeId, CategoryAttributeValue value, String oldValue, String operator) {
        SpuAttributes attr = customAttrs.get(attributeId);
        CategoryAttributeValue row = attr == null ? null : customValue(attr, oldValue == null ? value.getId() : null, oldValue);
        if (row == null) {
            return Response.fail("attribute.value.not.found");
        }
        if (blank(value.getValue())) {
            return Response.fail("attribute.value.empty");
        }
        row.setValue(value.getValue());
        if (value.getIsDisabled() != null) {
            row.setIsDisabled(value.getIsDisabled());
        }
        attr.setUpdateOperator(operator);
        return Response.ok(String.valueOf(row.getId()));
    }

    @Override
    public Response<List<BackCategory>> findBcPathByItemId(Long itemId) {
        Item item = items.get(itemId);
        Spu spu = item == null ? null : spus.get(item.getSpuId());
        return spu == null ? Response.fail("item.not.found") : findTreeByBackCategoryIdNoCache(spu.getCategoryId());
    }
}
