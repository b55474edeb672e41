// Stand-in implementation of the promotion centre's coupon channel service over the GomeCouponChannel records.
package cn.com.cyroza.promotion.service;

import cn.com.cyroza.promotion.model.GomeCouponChannel;

import io.terminus.stubs.Records;
import io.terminus.stubs.Store;

import java.util.Date;
import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class GomeCouponChannelFacadeImpl implements GomeCouponChannelFacade {
    private final Store<GomeCouponChannel> channels;

    public GomeCouponChannelFacadeImpl(Records records) {
        channels = records.of(GomeCouponChannel.class);
    }

    @Override
    public List<GomeCouponChannel> listAll() {
        return channels.list();
    }

    @Override
    public Long insert(GomeCouponChannel channel) {
        channel.setId(null);
        return (Long) channels.create(channel);
    }

    @Override
    public GomeCouponChannel getById(long id) {
        return channels.get(id);
    }

    @Override
    public int update(GomeCouponChannel channel) {
        channel.setCreateTime(null);
        channel.setUpdateTime(new Date());
        return channels.update(channel) ? 1 : 0;
    }
}
