// Stand-in implementation of the coupon channel service over the ChannelMarketing records.
package cn.com.cyroza.marketing.service;

import cn.com.cyroza.marketing.model.ChannelMarketing;

import io.terminus.pampas.common.Response;
import io.terminus.stubs.Records;
import io.terminus.stubs.Store;

import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.springframework.stereotype.Service;

@Service
public class ChannelMarketingServiceImpl implements ChannelMarketingService {
    private final Store<ChannelMarketing> channels;

    public ChannelMarketingServiceImpl(Records records) {
        channels = records.of(ChannelMarketing.class);
    }

    private boolean taken(ChannelMarketing channel) {
        return channels.findOne(c -> Objects.equals(c.getCouponChannel(), channel.getCouponChannel())
                && !Objects.equals(c.getId(), channel.getId())) != null;
    }

    @Override
    public Response<Long> createChannelMarketing(ChannelMarketing channel) {
        if (taken(channel)) {
            return Response.fail("channel.marketing.exists");
        }
        channel.setCreatedAt(new Date());
        channel.setUpdatedAt(channel.getCreatedAt());
        return Response.ok((Long) channels.create(channel));
    }

    @Override
    public Response<Boolean> updateChannelMarketing(ChannelMarketing channel) {
        if (taken(channel)) {
            return Response.fail("channel.marketing.exists");
        }
        channel.setUpdatedAt(new Date());
        return channels.update(channel) ? Response.ok(true) : Response.fail("channel.marketing.not.found");
    }

    @Override
    public Response<List<ChannelMarketing>> findChannelMarketingsByUseable(Integer isUseable) {
        return Response.ok(channels.find(c -> Objects.equals(c.getIsUseable(), isUseable)));
    }
}
