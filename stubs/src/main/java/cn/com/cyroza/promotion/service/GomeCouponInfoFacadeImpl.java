// Stand-in implementation of the promotion centre's coupon service over the GomeUserCouponRelationVo records.
package cn.com.cyroza.promotion.service;

import cn.com.cyroza.promotion.model.GomeUserCouponRelationVo;
import io.terminus.common.model.Paging;
import io.terminus.stubs.Records;
import io.terminus.stubs.Store;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Map;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.stereotype.Service;

@Service
public class GomeCouponInfoFacadeImpl implements GomeCouponInfoFacade {
    private final Store<GomeUserCouponRelationVo> coupons;

    public GomeCouponInfoFacadeImpl(Records records) {
        coupons = records.of(GomeUserCouponRelationVo.class);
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
}
