// Stand-in for the promotion centre's coupon channel service (remote in the original platform).
package cn.com.cyroza.promotion.service;

import cn.com.cyroza.promotion.model.GomeCouponChannel;

import java.util.List;

public interface GomeCouponChannelFacade {
    List<GomeCouponChannel> listAll();

    Long insert(GomeCouponChannel channel);

    GomeCouponChannel getById(long id);

    int update(GomeCouponChannel channel);
}
