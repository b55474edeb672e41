// Stand-in implementation of the brand read and write services over the Brand, BrandBind (a brand
// bound to a back category) and BrandPerm (a user's permitted brand ids, "1,2,3") records.
package io.terminus.ecp.category.service;

import static io.terminus.ecp.category.service.CategoryServiceImpl.blank;
import static io.terminus.ecp.category.service.CategoryServiceImpl.eq;

import io.terminus.common.model.Paging;
import io.terminus.ecp.category.model.BackCategory;
import io.terminus.ecp.item.model.Brand;
import io.terminus.ecp.item.model.BrandBind;
import io.terminus.ecp.item.model.BrandExtendVo;
import io.terminus.ecp.item.model.BrandPerm;
import io.terminus.pampas.common.Response;
import io.terminus.stubs.Records;
import io.terminus.stubs.Store;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;

@Service
public class BrandServiceImpl implements BrandReadService, BrandWriteService {
    private final Store<Brand> brands;
    private final Store<BrandBind> binds;
    private final Store<BrandPerm> perms;
    private final Store<BackCategory> backs;

    public BrandServiceImpl(Records records) {
        brands = records.of(Brand.class);
        binds = records.of(BrandBind.class);
        perms = records.of(BrandPerm.class);
        backs = records.of(BackCategory.class);
    }

    /** The brand ids of a user's permission string, or null when the user has none. */
    static Set<Long> permitted(Store<BrandPerm> perms, Long userId) {
        BrandPerm perm = perms.findOne(p -> eq(p.getUserId(), userId));
        return perm == null || blank(perm.getPerm()) ? null
                : Arrays.stream(perm.getPerm().split(",")).map(s -> Long.valueOf(s.trim())).collect(Collectors.toSet());
    }

    private boolean bound(Brand brand, Long bcId) {
        return bcId == null || binds.findOne(b -> eq(b.getCategoryId(), bcId) && eq(b.getBrandId(), brand.getId())
                && !Objects.equals(b.getIsDisabled(), 1)) != null;
    }

    @Override
    public Response<List<Brand>> findAllBrands(Long userId, Long bcId) {
        Set<Long> ids = permitted(perms, userId);
        return Response.ok(brands.find(b -> (ids == null || ids.contains(b.getId())) && bound(b, bcId)));
    }

    @Override
    public Response<Paging<BrandExtendVo>> pagingBrandsForBcId(Integer pageNo, Integer pageSize, Long categoryId) {
        Paging<BrandBind> page = Store.page(binds.find(b -> eq(b.getCategoryId(), categoryId)), pageNo, pageSize);
        return Response.ok(new Paging<>(page.getTotal(), page.getData().stream().map(b -> {
            BrandExtendVo vo = new BrandExtendVo();
            Brand brand = brands.get(b.getBrandId());
            vo.setBrandBindId(b.getId());
            vo.setBrandId(b.getBrandId());
            vo.setName(brand == null ? null : brand.getName());
            vo.setLogo(brand == null ? null : brand.getLogo());
            vo.setCategoryId(b.getCategoryId());
            vo.setIsDisabled(b.getIsDisabled());
            vo.setAttributeValuesId(b.getAttributeValuesId());
            return vo;
        }).collect(Collectors.toList())));
    }

    @Override
    public Response<List<Brand>> suggest(String q, Long bcId, Integer limit) {
        return Response.ok(brands.find(b -> b.getName() != null && b.getName().toLowerCase().startsWith(q.toLowerCase()) && bound(b, bcId))
                .stream().limit(limit == null || limit <= 0 ? 10 : limit).collect(Collectors.toList()));
    }

    private BrandBind bind(Long brandBindId, Long attributeValuesId) {
        BrandBind bind = binds.get(brandBindId);
        return bind != null && (attributeValuesId == null || bind.getAttributeValuesId() == null
                || eq(bind.getAttributeValuesId(), attributeValuesId)) ? bind : null;
    }

    @Override
    public Response<Boolean> deleteBrandBind(Long brandBindId, Long attributeValuesId, String operator) {
        BrandBind bind = bind(brandBindId, attributeValuesId);
        return bind == null ? Response.fail("brand.bind.not.found") : Response.ok(binds.delete(brandBindId));
    }

    @Override
    public Response<Boolean> updateBrandSubsetIsDisable(Long brandBindId, Integer isDisabled, Long attributeValuesId, String operator) {
        BrandBind bind = bind(brandBindId, attributeValuesId);
        if (bind == null) {
            return Response.fail("brand.bind.not.found");
        }
        if (isDisabled == null || (isDisabled != 0 && isDisabled != 1)) {
            return Response.fail("status.invalid");
        }
        bind.setIsDisabled(isDisabled);
        bind.setUpdateOperator(operator);
        return Response.ok(true);
    }

    @Override
    public Response<Boolean> updateBrandsBinding(long bcId, List<Long> brandIds) {
        if (backs.get(bcId) == null) {
            return Response.fail("category.not.found");
        }
        if (brandIds.stream().anyMatch(id -> brands.get(id) == null)) {
            return Response.fail("brand.not.found");
        }
        binds.find(b -> eq(b.getCategoryId(), bcId) && !brandIds.contains(b.getBrandId())).forEach(b -> binds.delete(b.getId()));
        brandIds.stream().distinct().filter(id -> binds.findOne(b -> eq(b.getCategoryId(), bcId) && eq(b.getBrandId(), id)) == null)
                .forEach(id -> saveBrandsBindingOne(bcId, id, null));
        return Response.ok(true);
    }

    @Override
    public Response<Boolean> saveBrandsBindingOne(long bcId, Long brandId, String operator) {
        if (backs.get(bcId) == null) {
            return Response.fail("category.not.found");
        }
        if (brands.get(brandId) == null) {
            return Response.fail("brand.not.found");
        }
        if (binds.findOne(b -> eq(b.getCategoryId(), bcId) && eq(b.getBrandId(), brandId)) != null) {
            return Response.fail("brand.bind.exists");
        }
        BrandBind bind = new BrandBind();
        bind.setCategoryId(bcId);
        bind.setBrandId(brandId);
        bind.setIsDisabled(0);
        bind.setUpdateOperator(operator);
        binds.create(bind);
        return Response.ok(true);
    }

    @Override
    public Response<Boolean> updateOrCreateBrandPerm(Long userId, String perm) {
        if (perm == null || !perm.matches("(\\s*\\d+\\s*(,\\s*\\d+\\s*)*)?")) {
            return Response.fail("brand.perm.invalid");
        }
        BrandPerm row = perms.findOne(p -> eq(p.getUserId(), userId));
        if (row == null) {
            row = new BrandPerm();
            row.setUserId(userId);
            perms.create(row);
        }
        row.setPerm(perm);
        return Response.ok(true);
    }

    private String checkName(Brand brand) {
        if (blank(brand.getName())) {
            return "brand.name.empty";
        }
        return brands.findOne(b -> brand.getName().equals(b.getName()) && !b.getId().equals(brand.getId())) != null
                ? "brand.name.exists" : null;
    }

    @Override
    public Response<Long> createBrand(Brand brand) {
        brand.setId(null);
        brand.setCreatedAt(new java.util.Date());
        String error = checkName(brand);
        return error != null ? Response.fail(error) : Response.ok((Long) brands.create(brand));
    }

    @Override
    public Response<Boolean> updateBrand(Long id, Brand brand) {
        if (id == null || brands.get(id) == null) {
            return Response.fail("brand.not.found");
        }
        String error = brand.getName() == null ? null : checkName(brand);
        return error != null ? Response.fail(error) : Response.ok(brands.update(brand));
    }
}
