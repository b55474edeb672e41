package io.terminus.ecp.admin.service;

import io.terminus.ecp.trade.model.OrderSummary;
import io.terminus.ecp.user.dto.ReferenceSummaryDto;
import io.terminus.ecp.user.dto.UserSummaryDto;
import io.terminus.pampas.client.Export;
import io.terminus.pampas.common.BaseUser;
import io.terminus.pampas.common.Response;

import java.util.List;

/**
 * 交易相关的统计服务
 * <br>
 */
public interface SummaryService {
    /**
     * 查询订单汇总
     * @param user 登录用户
     * @param channel 下单渠道
     * @param startAt 起始日期
     * @param endAt 截止日期
     * @param pageNo 页码
     * @param size 每页大小
     * @return 分页返回订单概要信息
     */
    @Export(paramNames = {"user", "channel", "startAt", "endAt", "pageNo", "size"})
    Response<List<OrderSummary>> pagingOrderSummary(BaseUser user,
                                               Integer channel,
                                               String startAt, String endAt,
                                               Integer pageNo, Integer size);

    /**
     * 分页查询分销用户汇总
     * @param user 登录用户
     * @param range 分销时间范围, 0:2天, 1:7天, 2:30天
     * @param startAt 开始时间
     * @param endAt 结束时间
     * @param pageNo 页码
     * @param size 每页大小
     * @param channel 订单渠道
     * @return 分页返回用户概要信息
     */
    @Export(paramNames = {"user", "range", "startAt", "endAt", "pageNo", "size", "channel"})
    Response<List<UserSummaryDto>> pagingUserSummary(BaseUser user,
                                                Integer range,
                                                String startAt, String endAt,
                                                Integer pageNo, Integer size,
                                                Integer channel);

    /*
     * 分页用户推广汇总
     * @param user 登录用户
     * @param range 分销汇总天数范围, 0:2天, 1:7天, 2:30天
     * @param startAt 开始时间
     * @param endAt 结束时间
     * @param pageNo 页码
     * @param size 每页大小
     * @param type 类型
     * @return 分页返回分销用户概要信息
     */
    @Export(paramNames = {"user", "range", "startAt", "endAt", "pageNo", "size", "type"})
    Response<List<ReferenceSummaryDto>> pagingReferenceSummary(BaseUser user,
                                                              Integer range,
                                                              String startAt, String endAt,
                                                              Integer pageNo, Integer size,
                                                              Integer type);

    /**
     * 订单概要全量更新
     */
    Response<Boolean> fullDumpOrderSummary();

    /**
     * 订单概要增量更新
     */
    Response<Boolean> deltaDumpOrderSummary();

    /**
     * 用户概要全量更新
     */
    Response<Boolean> fullDumpUserSummary();

    /**
     * 用户概要增量更新
     */
    Response<Boolean> deltaDumpUserSummary();

    /*
     * 推广概要全量更新
     */
    Response<Boolean> fullDumpReferenceSummary();

    /*
     * 推广概要增量更新
     */
    Response<Boolean> deltaDumpReferenceSummary();
}
