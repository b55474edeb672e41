// Stand-in implementation of the promotion centre's coupon service over the GomeUserCouponRelationVo
// records (the coupons given), with their GomeCouponBatch.
package cn.com.cyroza.promotion.service;

import cn.com.cyroza.promotion.model.GomeCouponBatch;
import cn.com.cyroza.promotion.model.GomeCouponInfo;
import cn.com.cyroza.promotion.model.GomeSendCouponUserVo;
import cn.com.cyroza.promotion.model.GomeUserCouponRelationVo;
import io.terminus.common.model.Paging;
import io.terminus.pampas.common.Response;
import io.terminus.stubs.Records;
import io.terminus.stubs.Store;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.stereotype.Service;

@Service
public class GomeCouponInfoFacadeImpl implements GomeCouponInfoFacade {
    private static final int MAX_COUNT = 5;

    private final Store<GomeUserCouponRelationVo> coupons;
    private final Store<GomeCouponBatch> batches;

    public GomeCouponInfoFacadeImpl(Records records) {
        coupons = records.of(GomeUserCouponRelationVo.class);
        batches = records.of(GomeCouponBatch.class);
    }

    @Override
    public Paging<GomeUserCouponRelationVo> queryUserCouponList(Integer pageNo, int size) {
        return queryCouponDetailList(pageNo, size, Collections.emptyMap());
    }

    @Override
    public Paging<GomeUserCouponRelationVo> queryCouponDetailList(int pageNo, int size, Map<String, Object> query) {
        return Store.page(coupons.find(c -> {
            BeanWrapper bean = new BeanWrapperImpl(c);
            String at = c.getCreateTime() == null ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(c.getCreateTime());
            for (Map.Entry<String, Object> e : query.entrySet()) {
                String wanted = String.valueOf(e.getValue());
                if (e.getKey().equals("startTime") ? at.compareTo(wanted) < 0 : e.getKey().equals("endTime") ? at.compareTo(wanted) > 0
                        : bean.isReadableProperty(e.getKey()) && !wanted.equals(String.valueOf(bean.getPropertyValue(e.getKey())))) {
                    return false;
                }
            }
            return true;
        }), pageNo, size);
    }

    private GomeCouponBatch batch(String couponBatchSn) {
        return batches.findOne(b -> Objects.equals(b.getCouponBatchSn(), couponBatchSn));
    }

    @Override
    public synchronized Integer insertSingleUserCouponInfo(String userNickName, Long userId, Integer count, String couponBatchSn, int sendType) {
        GomeCouponBatch batch = batch(couponBatchSn);
        if (batch == null || !GomeCouponBatchFacadeImpl.is(batch, GomeCouponBatchFacadeImpl.PUBLISHED) || userId == null
                || count == null || count <= 0 || count > MAX_COUNT) {
            return 0;
        }
        int sent = coupons.find(c -> Objects.equals(c.getCouponBatchSn(), couponBatchSn)).stream()
                .mapToInt(c -> c.getCouponCount() == null ? 0 : c.getCouponCount()).sum();
        if (batch.getAllQuantity() != null && sent + count > batch.getAllQuantity()) {
            return 0;
        }
        GomeUserCouponRelationVo row = new GomeUserCouponRelationVo();
        row.setBatchType(batch.getBatchType() == null ? null : batch.getBatchType().intValue());
        row.setCouponBatchSn(couponBatchSn);
        row.setUserId(userId);
        row.setUserNickName(userNickName);
        row.setCouponCount(count);
        row.setUsedCount(0);
        row.setSendType(sendType);
        row.setCreateTime(new Date());
        coupons.create(row);
        return count;
    }

    @Override
    public HashMap<String, List<GomeUserCouponRelationVo>> insertSendCouponToInfo(List<GomeUserCouponRelationVo> rows) {
        HashMap<String, List<GomeUserCouponRelationVo>> result = new HashMap<>();
        result.put("success", new ArrayList<>());
        result.put("fail", new ArrayList<>());
        for (GomeUserCouponRelationVo row : rows) {
            int given = insertSingleUserCouponInfo(row.getUserNickName(), row.getUserId(), row.getCouponCount(), row.getCouponBatchSn(), 2);
            result.get(given > 0 ? "success" : "fail").add(row);
        }
        return result;
    }

    private static boolean matches(Object wanted, Object value) {
        return wanted == null || value != null && String.valueOf(wanted).equals(String.valueOf(value));
    }

    @Override
    public Paging<GomeSendCouponUserVo> querySendCouponPagingListByQueryMap(Map<String, Object> query, Integer pageNo, Integer pageSize) {
        Date from = (Date) query.get("startAt");
        Date to = (Date) query.get("endAt");
        String name = (String) query.get("batchName");
        String nick = (String) query.get("userName");
        Integer discountAt = (Integer) query.get("discountAt");
        Integer discountTo = (Integer) query.get("discountTo");
        List<GomeSendCouponUserVo> rows = new ArrayList<>();
        for (GomeUserCouponRelationVo c : coupons.list()) {
            GomeCouponBatch b = batch(c.getCouponBatchSn());
            if (b == null || !matches(query.get("couponBatchSn"), c.getCouponBatchSn()) || !matches(query.get("userId"), c.getUserId())
                    || !matches(query.get("ctype"), b.getcType()) || !matches(query.get("status"), b.getStatus())
                    || !matches(query.get("batchType"), b.getBatchType())
                    || name != null && (b.getBatchName() == null || !b.getBatchName().contains(name))
                    || nick != null && (c.getUserNickName() == null || !c.getUserNickName().contains(nick))
                    || discountAt != null && (b.getDiscount() == null || b.getDiscount() < discountAt * 100)
                    || discountTo != null && (b.getDiscount() == null || b.getDiscount() > discountTo * 100)
                    || from != null && (c.getCreateTime() == null || c.getCreateTime().before(from))
                    || to != null && (c.getCreateTime() == null || c.getCreateTime().after(to))) {
                continue;
            }
            GomeSendCouponUserVo vo = new GomeSendCouponUserVo();
            BeanUtils.copyProperties(c, vo);
            vo.setBatchName(b.getBatchName());
            vo.setCtype(b.getcType() == null ? null : b.getcType().intValue());
            vo.setDiscount(b.getDiscount());
            vo.setStartTime(b.getStartTime());
            vo.setEndTime(b.getEndTime());
            vo.setStatus(b.getStatus() == null ? null : b.getStatus().intValue());
            rows.add(vo);
        }
        return Store.page(rows, pageNo, pageSize);
    }

    @Override
    public Response<Paging<GomeCouponInfo>> getCouponInfoPageById(Long couponBatchId, Integer pageNo, Integer pageSize) {
        GomeCouponBatch batch = batches.get(couponBatchId);
        if (batch == null) {
            return Response.fail("coupon.batch.not.found");
        }
        return Response.ok(Store.page(coupons.find(c -> Objects.equals(c.getCouponBatchSn(), batch.getCouponBatchSn())).stream().map(c -> {
            GomeCouponInfo info = new GomeCouponInfo();
            BeanUtils.copyProperties(c, info);
            return info;
        }).collect(Collectors.toList()), pageNo, pageSize));
    }
}
