// Stand-in implementation of the promotion centre's coupon batch, product link and usage services
// over the GomeCouponBatch, GomeProductCouponBatch and GomeUserCouponRelationVo records
// (batch status 0 not published, 1 published, 2 stopped).
package cn.com.cyroza.promotion.service;

import cn.com.cyroza.promotion.model.GomeCouponBatch;
import cn.com.cyroza.promotion.model.GomeCouponDetailVo;
import cn.com.cyroza.promotion.model.GomeCouponSkuCountVo;
import cn.com.cyroza.promotion.model.GomeProductCouponBatch;
import cn.com.cyroza.promotion.model.GomeUserCouponRelationVo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import io.terminus.common.model.Paging;
import io.terminus.ecp.user.model.User;
import io.terminus.pampas.common.BaseUser;
import io.terminus.pampas.common.Response;
import io.terminus.stubs.Records;
import io.terminus.stubs.Store;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;

@Service
public class GomeCouponBatchFacadeImpl implements GomeCouponBatchFacade, GomeProductCouponBatchFacde, GomeCouponUsagesFacde {
    static final byte UNPUBLISHED = 0;
    static final byte PUBLISHED = 1;
    static final byte STOPPED = 2;

    private final Store<GomeCouponBatch> batches;
    private final Store<GomeProductCouponBatch> products;
    private final Store<GomeUserCouponRelationVo> given;

    public GomeCouponBatchFacadeImpl(Records records) {
        batches = records.of(GomeCouponBatch.class);
        products = records.of(GomeProductCouponBatch.class);
        given = records.of(GomeUserCouponRelationVo.class);
    }

    static boolean is(GomeCouponBatch batch, byte status) {
        return batch.getStatus() != null && batch.getStatus() == status;
    }

    @Override
    public List<GomeCouponBatch> queryPrePublishCouponButNeedPublish() {
        Date now = new Date();
        return batches.find(b -> b.getPrePublish() == 1 && is(b, UNPUBLISHED) && b.getPublishedTime() != null && !b.getPublishedTime().after(now));
    }

    /** A copy, so that what callers change for display stays theirs. */
    private static GomeCouponBatch copy(GomeCouponBatch batch) {
        if (batch == null) {
            return null;
        }
        GomeCouponBatch copy = new GomeCouponBatch();
        BeanUtils.copyProperties(batch, copy);
        return copy;
    }

    private GomeCouponBatch bySn(String couponBatchSn) {
        return batches.findOne(b -> Objects.equals(b.getCouponBatchSn(), couponBatchSn));
    }

    @Override
    public GomeCouponBatch getById(Long id) {
        return copy(batches.get(id));
    }

    @Override
    public GomeCouponBatch getByCouponBatchSn(String couponBatchSn) {
        return copy(bySn(couponBatchSn));
    }

    private Long toPublished(GomeCouponBatch batch) {
        if (batch == null || !is(batch, UNPUBLISHED)) {
            return 0L;
        }
        batch.setStatus(PUBLISHED);
        batch.setPublishedTime(new Date());
        batch.setUpdateTime(batch.getPublishedTime());
        return batch.getId();
    }

    @Override
    public Long updatePrePublishCouponToPublish(Long id) {
        return toPublished(batches.get(id));
    }

    @Override
    public Long updatePrePublishCouponToPublish(String couponBatchSn) {
        return toPublished(bySn(couponBatchSn));
    }

    private static Date time(String text) {
        try {
            return text == null || text.trim().isEmpty() ? null : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(text.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    @Override
    public Response<Paging<GomeCouponBatch>> queryPromotionCouponDefPaging(BaseUser user, String batchName, Integer discountAt, Integer discountTo,
                                                                          String startAt, String endAt, Integer batchType, Integer ctype,
                                                                          Integer status, Integer pageNo, Integer pageSize) {
        boolean admin = Objects.equals(user.getType(), User.TYPE.ADMIN.toNumber());
        Date from = time(startAt);
        Date to = time(endAt);
        List<GomeCouponBatch> found = batches.find(b -> (admin || Objects.equals(b.getCreatorId(), user.getId()))
                && (batchName == null || batchName.isEmpty() || b.getBatchName() != null && b.getBatchName().contains(batchName))
                && (discountAt == null || b.getDiscount() != null && b.getDiscount() >= discountAt * 100)
                && (discountTo == null || b.getDiscount() != null && b.getDiscount() <= discountTo * 100)
                && (from == null || b.getStartTime() != null && !b.getStartTime().before(from))
                && (to == null || b.getEndTime() != null && !b.getEndTime().after(to))
                && (batchType == null || b.getBatchType() != null && b.getBatchType().intValue() == batchType)
                && (ctype == null || b.getcType() != null && b.getcType().intValue() == ctype)
                && (status == null || b.getStatus() != null && b.getStatus().intValue() == status));
        return Response.ok(Store.page(found.stream().map(GomeCouponBatchFacadeImpl::copy).collect(Collectors.toList()), pageNo, pageSize));
    }

    @Override
    public Long add(GomeCouponBatch batch) {
        batch.setId(null);
        if (batch.getStatus() == null) {
            batch.setStatus(UNPUBLISHED);
        }
        batch.setCreateTime(new Date());
        batch.setUpdateTime(batch.getCreateTime());
        return (Long) batches.create(batch);
    }

    @Override
    public int update(GomeCouponBatch batch) {
        GomeCouponBatch stored = batches.get(batch.getId());
        if (stored == null || !is(stored, UNPUBLISHED)) {
            return 0;
        }
        batch.setCreateTime(null);
        batch.setUpdateTime(new Date());
        return batches.update(batch) ? 1 : 0;
    }

    @Override
    public Response<Boolean> update(GomeCouponBatch batch, BaseUser user) {
        GomeCouponBatch stored = batches.get(batch.getId());
        if (stored == null) {
            return Response.fail("coupon.batch.not.found");
        }
        return update(batch) == 1 ? Response.ok(true) : Response.fail("coupon.batch.status.invalid");
    }

    @Override
    public Response<Boolean> publish(Long id) {
        return toPublished(batches.get(id)) > 0 ? Response.ok(true) : Response.fail("coupon.batch.status.invalid");
    }

    @Override
    public Response<Boolean> delete(Long id) {
        GomeCouponBatch stored = batches.get(id);
        if (stored == null || is(stored, PUBLISHED)) {
            return Response.fail("coupon.batch.status.invalid");
        }
        products.find(p -> Objects.equals(p.getCouponBatchId(), id)).forEach(p -> products.delete(p.getId()));
        return Response.ok(batches.delete(id));
    }

    @Override
    public Response<Boolean> stopCoupon(Long id) {
        GomeCouponBatch stored = batches.get(id);
        if (stored == null || !is(stored, PUBLISHED)) {
            return Response.fail("coupon.batch.status.invalid");
        }
        stored.setStatus(STOPPED);
        stored.setUpdateTime(new Date());
        return Response.ok(true);
    }

    @Override
    public Response<GomeCouponBatch> queryPromotionCouponId(Long id) {
        GomeCouponBatch batch = batches.get(id);
        return batch == null ? Response.fail("coupon.batch.not.found") : Response.ok(copy(batch));
    }

    @Override
    public List<GomeCouponBatch> getValidCouponBatchBySkuIdAndTime(long skuId, Date startTime, Date endTime) {
        List<Long> ids = products.find(p -> Objects.equals(p.getProductSku(), skuId)).stream()
                .map(GomeProductCouponBatch::getCouponBatchId).collect(Collectors.toList());
        return batches.find(b -> ids.contains(b.getId()) && is(b, PUBLISHED)
                && b.getStartTime() != null && !b.getStartTime().after(startTime) && b.getEndTime() != null && !b.getEndTime().before(endTime));
    }

    @Override
    public Response<Boolean> deleteProductCouponBatch(long id) {
        return products.delete(id) ? Response.ok(true) : Response.fail("product.coupon.batch.not.found");
    }

    @Override
    public Response<GomeProductCouponBatch> getProductCouponBath(long id) {
        GomeProductCouponBatch product = products.get(id);
        return product == null ? Response.fail("product.coupon.batch.not.found") : Response.ok(product);
    }

    @Override
    public Long saveProductCounponBatchService(GomeCouponBatch batch, String listJson, String userName, String batchSn, Long userId) {
        JSONArray list;
        try {
            list = JSON.parseArray(listJson);
        } catch (RuntimeException e) {
            return 0L;
        }
        if (list == null || list.isEmpty()) {
            return 0L;
        }
        int quantity = 0;
        for (int i = 0; i < list.size(); i++) {
            Integer count = list.getJSONObject(i).getInteger("couponCount");
            if (list.getJSONObject(i).getLong("id") == null || count == null || count <= 0) {
                return 0L;
            }
            quantity += count;
        }
        batch.setCouponBatchSn(batchSn);
        batch.setAllQuantity(quantity);
        Long id = add(batch);
        for (int i = 0; i < list.size(); i++) {
            JSONObject row = list.getJSONObject(i);
            GomeProductCouponBatch product = new GomeProductCouponBatch();
            product.setCouponBatchId(id);
            product.setCouponBatchSn(batchSn);
            product.setProductSku(row.getLong("id"));
            product.setProductName(row.getString("name"));
            product.setNum(row.getInteger("couponCount"));
            product.setCreatorId(userId);
            product.setCreatorName(userName);
            product.setCreateTime(new Date());
            products.create(product);
        }
        return id;
    }

    @Override
    public Response<Integer> getRelationSkuCount(int couponBatchId) {
        return Response.ok(getListByCouponBatchId((long) couponBatchId).size());
    }

    @Override
    public List<GomeProductCouponBatch> getListByCouponBatchId(Long couponBatchId) {
        return products.find(p -> Objects.equals(p.getCouponBatchId(), couponBatchId));
    }

    @Override
    public Response<Paging<GomeCouponDetailVo>> findCouponNumByDefId(Long couponBatchId, Integer pageNo, Integer pageSize) {
        GomeCouponBatch batch = batches.get(couponBatchId);
        if (batch == null) {
            return Response.fail("coupon.batch.not.found");
        }
        return Response.ok(Store.page(given.find(g -> Objects.equals(g.getCouponBatchSn(), batch.getCouponBatchSn())).stream().map(g -> {
            GomeCouponDetailVo vo = new GomeCouponDetailVo();
            BeanUtils.copyProperties(g, vo);
            vo.setDiscount(batch.getDiscount());
            return vo;
        }).collect(Collectors.toList()), pageNo, pageSize));
    }

    @Override
    public List<GomeCouponSkuCountVo> getCouponUsedData(Map<String, Object> query) {
        Long couponBatchId = (Long) query.get("couponBatchId");
        Object couponBatchSn = query.get("couponBatchSn");
        return getListByCouponBatchId(couponBatchId).stream().map(p -> {
            GomeCouponSkuCountVo vo = new GomeCouponSkuCountVo();
            vo.setProductSku(p.getProductSku());
            vo.setProductName(p.getProductName());
            vo.setTotalCount(p.getNum() == null ? 0 : p.getNum());
            vo.setIsSendCount(given.find(g -> Objects.equals(g.getCouponBatchSn(), couponBatchSn) && Objects.equals(g.getProductSku(), p.getProductSku()))
                    .stream().mapToInt(g -> g.getCouponCount() == null ? 0 : g.getCouponCount()).sum());
            return vo;
        }).collect(Collectors.toList());
    }
}
