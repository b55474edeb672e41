// Stand-in implementation of the CMS services over the RecommendDto, RecommendMetaDto,
// RecommendDataDto, RecommendCategoryDto and RecommendCategoryMappingDto records. Deleting
// metadata with delType 1 deletes its data rows too; the cached entry count of a key is the number
// of active data rows under the metadata whose JSON "key" is that key.
package cn.com.mx.cms.platform.service;

import static com.gomeo2o.common.entity.CommonResultEntity.ok;

import cn.com.mx.cms.dto.platform.RecommendCategoryDto;
import cn.com.mx.cms.dto.platform.RecommendCategoryMappingDto;
import cn.com.mx.cms.dto.platform.RecommendDataDto;
import cn.com.mx.cms.dto.platform.RecommendDto;
import cn.com.mx.cms.dto.platform.RecommendMetaDto;
import cn.com.mx.cms.dto.platform.ZtreeDto;
import cn.com.mx.cms.enums.RecommendType;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gomeo2o.common.entity.CommonResultEntity;

import io.terminus.stubs.Records;
import io.terminus.stubs.Store;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;

@Service
public class CmsServiceImpl implements ICMSPlatformManager, ICMSRecommendService {
    private final Store<RecommendDto> items;
    private final Store<RecommendMetaDto> metas;
    private final Store<RecommendDataDto> data;
    private final Store<RecommendCategoryDto> categories;
    private final Store<RecommendCategoryMappingDto> mappings;

    public CmsServiceImpl(Records records) {
        items = records.of(RecommendDto.class);
        metas = records.of(RecommendMetaDto.class);
        data = records.of(RecommendDataDto.class);
        categories = records.of(RecommendCategoryDto.class);
        mappings = records.of(RecommendCategoryMappingDto.class);
    }

    private static <T> CommonResultEntity<T> fail(String message) {
        return new CommonResultEntity<>(1, message, null);
    }

    private static CommonResultEntity<Map> done(String key, Object value) {
        return new CommonResultEntity<>(0, "成功", Collections.singletonMap(key, value));
    }

    private static boolean deleted(Integer isDelete) {
        return Integer.valueOf(1).equals(isDelete);
    }

    private static JSONObject json(String text) {
        JSONObject json = text == null ? null : JSON.parseObject(text);
        return json == null ? new JSONObject() : json;
    }

    private RecommendMetaDto meta(Object id) {
        RecommendMetaDto meta = metas.get(id);
        return meta == null || deleted(meta.getIsDelete()) ? null : meta;
    }

    private RecommendCategoryDto category(Object id) {
        RecommendCategoryDto category = categories.get(id);
        return category == null || deleted(category.getIsDelete()) ? null : category;
    }

    private List<RecommendDataDto> rows(Long metadataId) {
        return data.find(d -> Objects.equals(d.getRecommendMetadataId(), metadataId) && !deleted(d.getIsDelete()));
    }

    private List<RecommendDto> itemsOf(int type) {
        return items.find(i -> Objects.equals(i.getRecommendType(), type) && !deleted(i.getIsDisabled()));
    }

    @Override
    public CommonResultEntity<String> deleteRecommend(RecommendDto dto) {
        String id = String.valueOf(dto.getRecommendId());
        List<RecommendDto> found = items.find(i -> Objects.equals(i.getRecommendType(), dto.getRecommendType())
                && (id.equals(String.valueOf(i.getId())) || id.equals(json(i.getExtendData()).getString("id"))));
        if (found.isEmpty()) {
            return fail("推荐位不存在");
        }
        found.forEach(i -> items.delete(i.getId()));
        return ok(String.valueOf(found.size()));
    }

    @Override
    public CommonResultEntity<HashMap<String, Object>> findRecommendsByRecommendType(int recommendType) {
        List<RecommendDto> list = itemsOf(recommendType);
        list.sort(Comparator.comparing(RecommendDto::getSn, Comparator.nullsLast(Comparator.naturalOrder())));
        JSONObject title = new JSONObject();
        title.put("recommendType", recommendType);
        Arrays.stream(RecommendType.values()).filter(t -> t.getCode() == recommendType).forEach(t -> title.put("name", t.name()));
        title.put("total", list.size());
        HashMap<String, Object> result = new HashMap<>();
        result.put("list", list);
        result.put("title", title.toJSONString());
        return ok(result);
    }

    @Override
    public CommonResultEntity<Map> addRecommend(List<RecommendDto> list, Integer recommendType) {
        if (Arrays.stream(RecommendType.values()).noneMatch(t -> Objects.equals(t.getCode(), recommendType))) {
            return fail("推荐位类型不存在");
        }
        itemsOf(recommendType).forEach(i -> items.delete(i.getId()));
        list.forEach(items::create);
        return done("count", list.size());
    }

    @Override
    public CommonResultEntity<Map> addMetaRecommend(RecommendMetaDto dto) {
        if ("1".equals(dto.getAddFlag())) {
            if (meta(dto.getId()) != null) {
                return fail("推荐位元数据已存在");
            }
            metas.delete(dto.getId());
            metas.create(dto);
        } else {
            if (meta(dto.getId()) == null) {
                return fail("推荐位元数据不存在");
            }
            dto.setCreateTime(null);
            dto.setCreateOperator(null);
            metas.update(dto);
        }
        return done("id", dto.getId());
    }

    @Override
    public CommonResultEntity<List<RecommendMetaDto>> findRecommendMetaList() {
        return ok(metas.find(m -> !deleted(m.getIsDelete())));
    }

    @Override
    public CommonResultEntity<RecommendMetaDto> findRecommendMetaById(String id) {
        RecommendMetaDto meta = meta(id);
        return meta == null ? fail("推荐位元数据不存在") : ok(meta);
    }

    @Override
    public CommonResultEntity<Map> delRecommendMeta(RecommendMetaDto dto) {
        RecommendMetaDto meta = meta(dto.getId());
        if (meta == null) {
            return fail("推荐位元数据不存在");
        }
        meta.setIsDelete(1);
        meta.setUpdateOperator(dto.getUpdateOperator());
        meta.setUpdateTime(new Date());
        if (Integer.valueOf(1).equals(dto.getDelType())) {
            rows(meta.getId()).forEach(d -> d.setIsDelete(1));
        }
        return done("id", meta.getId());
    }

    @Override
    public CommonResultEntity<Map> updateRecommendMetaCategory(RecommendCategoryMappingDto dto) {
        if (meta(dto.getMetadataId()) == null || category(dto.getCategoryId()) == null) {
            return fail("推荐位元数据或分类不存在");
        }
        mappings.find(m -> Objects.equals(m.getMetadataId(), dto.getMetadataId())).forEach(m -> mappings.delete(m.getId()));
        mappings.create(dto);
        return done("categoryId", dto.getCategoryId());
    }

    @Override
    public CommonResultEntity<HashMap<String, Object>> findRecommendByType(Long metadataId) {
        HashMap<String, Object> result = new HashMap<>();
        result.put("list", rows(metadataId));
        return ok(result);
    }

    @Override
    public CommonResultEntity<Map<String, String>> addRecommend(List<RecommendDataDto> list, Long metadataId) {
        if (meta(metadataId) == null) {
            return fail("推荐位元数据不存在");
        }
        rows(metadataId).forEach(d -> d.setIsDelete(1));
        list.forEach(d -> {
            d.setIsActive(0);
            data.create(d);
        });
        return ok(Collections.singletonMap("count", String.valueOf(list.size())));
    }

    @Override
    public CommonResultEntity<Long> findRecommendDataRedis(String key) {
        List<RecommendMetaDto> found = metas.find(m -> !deleted(m.getIsDelete()) && key.equals(json(m.getMetadata()).getString("key")));
        if (found.isEmpty()) {
            return fail("缓存key不存在");
        }
        return ok(found.stream().flatMap(m -> rows(m.getId()).stream()).filter(d -> Integer.valueOf(1).equals(d.getIsActive())).count());
    }

    @Override
    public CommonResultEntity<String> mergeToRecommend(Long metadataId, HashMap<String, String> ids, int sn) {
        for (RecommendDataDto row : rows(metadataId)) {
            JSONObject json = json(row.getRecommendData());
            if (Objects.equals(json.getInteger("sn"), sn)) {
                json.putAll(ids);
                row.setRecommendData(json.toJSONString());
                row.setUpdateTime(new Date());
                return ok(row.getRecommendData());
            }
        }
        return fail("推荐数据不存在");
    }

    @Override
    public CommonResultEntity<?> activateRecommendsByMetaId(long metadataId, boolean activate) {
        if (meta(metadataId) == null) {
            return fail("推荐位元数据不存在");
        }
        List<RecommendDataDto> list = rows(metadataId);
        list.forEach(d -> d.setIsActive(activate ? 1 : 0));
        return ok(list.size());
    }

    @Override
    public CommonResultEntity<List<ZtreeDto>> findRecommendCategory() {
        return ok(categories.find(c -> !deleted(c.getIsDelete())).stream()
                .map(c -> new ZtreeDto(String.valueOf(c.getId()), "0", c.getName(), true)).collect(Collectors.toList()));
    }

    @Override
    public CommonResultEntity<List<ZtreeDto>> findRecommendCategoryMeta() {
        List<ZtreeDto> tree = new ArrayList<>(findRecommendCategory().getBusinessObj());
        for (RecommendCategoryMappingDto m : mappings.list()) {
            RecommendMetaDto meta = meta(m.getMetadataId());
            if (meta != null && category(m.getCategoryId()) != null) {
                tree.add(new ZtreeDto(String.valueOf(meta.getId()), String.valueOf(m.getCategoryId()), meta.getName(), false));
            }
        }
        return ok(tree);
    }

    @Override
    public CommonResultEntity<Map> editCategoryRecommend(RecommendCategoryDto dto) {
        if (dto.getName() == null || dto.getName().trim().isEmpty()) {
            return fail("分类名称不能为空");
        }
        if (!categories.find(c -> !deleted(c.getIsDelete()) && c.getName().equals(dto.getName()) && !c.getId().equals(dto.getId())).isEmpty()) {
            return fail("分类名称已存在");
        }
        if (dto.getId() == null) {
            categories.create(dto);
        } else if (category(dto.getId()) == null) {
            return fail("推荐位分类不存在");
        } else {
            dto.setCreateTime(null);
            dto.setCreateOperator(null);
            categories.update(dto);
        }
        return done("id", dto.getId());
    }

    @Override
    public CommonResultEntity<Map> delRecommendCategory(RecommendCategoryDto dto) {
        RecommendCategoryDto category = category(dto.getId());
        if (category == null) {
            return fail("推荐位分类不存在");
        }
        category.setIsDelete(1);
        category.setUpdateOperator(dto.getUpdateOperator());
        category.setUpdateTime(new Date());
        mappings.find(m -> Objects.equals(m.getCategoryId(), category.getId())).forEach(m -> mappings.delete(m.getId()));
        return done("id", category.getId());
    }
}
