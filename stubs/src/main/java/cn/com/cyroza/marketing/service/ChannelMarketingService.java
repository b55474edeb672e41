// Stand-in for the marketing centre's coupon channel service (remote in the original platform).
package cn.com.cyroza.marketing.service;

import cn.com.cyroza.marketing.model.ChannelMarketing;

import io.terminus.pampas.common.Response;

import java.util.List;

public interface ChannelMarketingService {
    /** Fails when the channel number is taken. */
    Response<Long> createChannelMarketing(ChannelMarketing channelMarketing);

    Response<Boolean> updateChannelMarketing(ChannelMarketing channelMarketing);

    /** The channels whose isUseable equals the flag. */
    Response<List<ChannelMarketing>> findChannelMarketingsByUseable(Integer isUseable);
}
