/*
 * Serves the back-office rebate reports on orders, shops, products, users, invited merchants and
 * invited friends, each with a paged GET list and, for all but the shop-detail views, a POST
 * spreadsheet export. Most handlers turn optional query strings into a request DTO: blank text
 * becomes null, and day strings are widened to whole-day bounds. They then call one of the rebate
 * services. List handlers put the page's rows under result and its item count under total, and the
 * order list serializes that map to a JSON string itself. Exports ask for one large page,
 * sometimes add shop names or buyer data from other read services, and pass column keys, Chinese
 * headers and rows to ExcelUtil, which writes the file to the servlet response.
 */
package cn.com.cyroza.admin.controller;

import cn.com.cyroza.admin.model.MyNullKeySerializer;
import cn.com.cyroza.admin.model.RebateInviteeMerchantDtoVo;
import cn.com.cyroza.admin.util.ExcelUtil;
import cn.com.cyroza.admin.util.PubMethod;
import cn.com.cyroza.item.service.GomeItemReadService;
import cn.com.cyroza.rebate.dubbo.service.man.IDubboRebateDetailService;
import cn.com.cyroza.rebate.dubbo.service.man.IDubboRebateInviteeFriendService;
import cn.com.cyroza.rebate.dubbo.service.man.IDubboRebateInviteeMerchant;
import cn.com.cyroza.rebate.model.ItemDetailDto;
import cn.com.cyroza.rebate.model.RebateItemDto;
import cn.com.cyroza.rebate.model.rebatedetail.ItemReqDto;
import cn.com.cyroza.rebate.model.rebatedetail.OrderReqDto;
import cn.com.cyroza.rebate.model.rebatedetail.OrderResDto;
import cn.com.cyroza.rebate.model.rebatedetail.OrderSkuResDto;
import cn.com.cyroza.rebate.model.rebatedetail.RebateInviteeFriendDto;
import cn.com.cyroza.rebate.model.rebatedetail.RebateInviteeMerchantDto;
import cn.com.cyroza.rebate.model.rebatedetail.RebateTradeDto;
import cn.com.cyroza.rebate.model.rebatedetail.RebateUserDetailResDto;
import cn.com.cyroza.rebate.model.rebatedetail.RebateUserResDto;
import cn.com.cyroza.rebate.model.rebatedetail.ShopReqDto;
import cn.com.cyroza.rebate.model.rebatedetail.ShopResDto;
import cn.com.cyroza.rebate.model.rebatedetail.UserReqDto;
import cn.com.cyroza.rebate.page.PagedList;
import cn.com.cyroza.rebate.page.impl.CommonPagedList;
import cn.com.cyroza.shop.service.XpopExternalFacade;
import cn.com.cyroza.trade.service.GomeOrderReadService;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.gomeo2o.common.entity.CommonResultEntity;

import io.terminus.ecp.category.service.CategoryReadService;
import io.terminus.ecp.item.service.ItemReadService;
import io.terminus.ecp.shop.model.Shop;
import io.terminus.ecp.shop.service.ShopReadService;
import io.terminus.ecp.trade.model.Order;
import io.terminus.ecp.trade.service.OrderReadService;
import io.terminus.pampas.common.Response;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateFormatUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * The only instance state is the autowired service clients, so nothing is carried from one request
 * to the next; every list endpoint is a GET and every export a POST.
 */
@Controller
@RequestMapping("/api/rebate_order")
public class RebateOrder {
    private static final Logger log = LoggerFactory.getLogger(RebateOrder.class);

    @Autowired
    ShopReadService shopReadService;
    @Autowired
    OrderReadService orderReadService;
    @Autowired
    ItemReadService itemReadService;
    @Autowired
    GomeOrderReadService gomeOrderReadService;
    @Autowired
    GomeItemReadService gomeItemReadService;
    @Autowired
    CategoryReadService categoryReadService;
    /**
     * Backs the order, shop, product, user and shop-item queries; the two invitee services further
     * down back the invitation reports.
     */
    @Autowired
    private IDubboRebateDetailService rebateDetailService;

//根据时间，订单编号，和店铺Id
    @ResponseBody
    @RequestMapping(value = "/rebate_order_list", method = RequestMethod.GET)
    public String rebateOrderList(@RequestParam(required = false) int pageNo,
                                  @RequestParam(required = false) String orderNumber,
                                  @RequestParam(required = false) String shopId,
                                  @RequestParam(required = false) String startTime,
                                  @RequestParam(required = false) String endTime) {

        // Pages are fixed at ten rows and pageNo is passed through unchanged as the current page;
        // unlike the other list endpoints this one returns a JSON string it builds itself rather
        // than letting Spring convert the map.
        int pageSize = 10;
        String orderNumberBack = null;
        String shopIdBack = null;
        // An empty form field is sent to the service as null rather than as an empty string; the
        // same blank-to-null step recurs in most handlers below.
        if (orderNumber != null && orderNumber.length() > 0) {
            orderNumberBack = orderNumber;
        }
        if (shopId != null && shopId.length() > 0) {
            shopIdBack = shopId;
        }
        OrderReqDto orderReqDto = new OrderReqDto();
        orderReqDto.setCurrentPage(pageNo);
        orderReqDto.setOrderNo(orderNumberBack);
        orderReqDto.setMerchantId(shopIdBack);
        // A yyyy-MM-dd start day gets 00:00:00 appended and the end day gets 23:59:59, so choosing
        // the same day for both covers that whole day; an empty string leaves the bound null.
        orderReqDto.setStartTime(StringUtils.isEmpty(startTime) ? null : PubMethod.strToDate(startTime + " 00:00:00", "yyyy-MM-dd HH:mm:ss"));
        orderReqDto.setEndTime(StringUtils.isEmpty(endTime) ? null : PubMethod.strToDate(endTime + " 23:59:59", "yyyy-MM-dd HH:mm:ss"));
        orderReqDto.setPageSize(pageSize);
        CommonPagedList<OrderResDto> orderList = rebateDetailService.getOrderList(orderReqDto);
        HashMap<String, Object> resMap = new HashMap<>();
        // When the service returns null the map stays empty and the response body is {}.
        if (null != orderList) {
            resMap.put("result", orderList.getList());
            resMap.put("total", orderList.getItemCount());
        }
        ObjectMapper mapper = new ObjectMapper();
        //实现对象到json的转换
        mapper.configure(SerializationFeature.WRITE_NULL_MAP_VALUES, false);
        // NON_NULL drops entries whose value is null, such as a null total, and the custom
        // serializer is used for a null map key instead of Jackson's default handling.
        mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
        mapper.getSerializerProvider().setNullKeySerializer(new MyNullKeySerializer());
        try {
            // The same JSON is written to standard error and then serialized a second time for the
            // return value.
            System.err.println(mapper.writeValueAsString(resMap));
            return mapper.writeValueAsString(resMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when serialization throws; the client then gets an empty body.
        return "";
    }

    @ResponseBody
    @RequestMapping(value = "/export_rebate_order_list", method = RequestMethod.POST)
    public void exportRebateOrderList(@RequestParam(required = false) String orderNumber,
                                      @RequestParam(required = false) String shopId,
                                      @RequestParam(required = false) String startTime,
                                      @RequestParam(required = false) String endTime,
                                      HttpServletResponse response, HttpServletRequest request) {
        // Takes the same filters as the list but no page number; it requests page one with 10000
        // rows, so at most that many orders reach the export.
        String orderNumberBack = null;
        String shopIdBack = null;
        if (orderNumber != null && orderNumber.length() > 0) {
            orderNumberBack = orderNumber;
        }
        if (shopId != null && shopId.length() > 0) {
            shopIdBack = shopId;
        }
        OrderReqDto orderReqDto = new OrderReqDto();
        orderReqDto.setOrderNo(orderNumberBack);
        orderReqDto.setMerchantId(shopIdBack);
        orderReqDto.setStartTime(StringUtils.isEmpty(startTime) ? null : PubMethod.strToDate(startTime + " 00:00:00", "yyyy-MM-dd HH:mm:ss"));
        orderReqDto.setEndTime(StringUtils.isEmpty(endTime) ? null : PubMethod.strToDate(endTime + " 23:59:59", "yyyy-MM-dd HH:mm:ss"));
        orderReqDto.setCurrentPage(1);
        orderReqDto.setPageSize(10000);
        // 获取返利订单结果
        // 查询出来的数据，不全，没有包括会员id，会员名， 所以需要到订单
        List<OrderResDto> orderResDtos = rebateDetailService.getOrderList(orderReqDto).getList();
        Map<String, OrderResDto> orderIdMappingRebateInfo = new HashMap();
        // Collected so the buyer data for all orders comes from one findOrderByIds call instead of
        // one call per order.
        List<Long> orderIds = new ArrayList<>();
        for (OrderResDto orderResDto: orderResDtos) {
            // A blank order number becomes 0 so Long.valueOf does not throw; a non-numeric one
            // still throws NumberFormatException and ends the export.
            String orderNo = StringUtils.isBlank(orderResDto.getOrderNo()) ? "0" : orderResDto.getOrderNo();
            orderIds.add(Long.valueOf(orderNo));
            orderIdMappingRebateInfo.put(orderResDto.getOrderNo(), orderResDto);
        }
        // 订单号， 购买人id，购买人名称
        List<Order> orders = orderReadService.findOrderByIds(orderIds).getResult();
        // Indexed by order id so each rebate row can find its order directly; ids the read service
        // does not return are simply absent, and their rows fall back to the rebate data below.
        Map<Long, Order> orderIdMappingOrderINfo = new HashMap();
        for (Order order: orders) {
            orderIdMappingOrderINfo.put(order.getId(), order);
        }
        // 扩展字段数据 list
        List<Map<String, String>> extendPropertiesList = new ArrayList<>();
        // 获取实际要的数据
        for (OrderResDto orderResDto: orderResDtos) {
            // An order with a null or empty SKU list produces no rows; otherwise there is one row
            // per SKU, with the order-level columns repeated on each.
            List<OrderSkuResDto> orderSkuResDtoList = orderResDto.getOrderSkuResDtoList();
            if (CollectionUtils.isNotEmpty(orderSkuResDtoList)) {
                String orderNo = orderResDto.getOrderNo();
                Date createTime = orderResDto.getCreateTime();
                String showTime = "";
                if (createTime != null) {
                    // A missing create time leaves the column as an empty string, which the sort
                    // below places after dated rows.
                    showTime = DateFormatUtils.format(createTime, "yyyy-MM-dd HH:mm:ss");
                }
                // Same blank-to-0 rule as when the ids were collected, so the lookup key matches
                // the id used in the batch query.
                Order order = orderIdMappingOrderINfo.get(Long.parseLong(StringUtils.isBlank(orderNo) ? "0" : orderNo));
                for (OrderSkuResDto orderSkuResDto: orderSkuResDtoList) {
                    // Money columns are divided by 100 with divdis and then cut to two places by
                    // getBigDecimal, so an amount of 12345 becomes 123.45; a null platform amount
                    // counts as 0 and shows as 0.00.
                    Map<String, String> extendProperties = new HashMap<>();
                    String transferredToAccountTime = "";
                    // Left empty when the SKU has no rebate time.
                    if (orderSkuResDto.getRebateTime() != null) {
                        transferredToAccountTime = DateFormatUtils.format(orderSkuResDto.getRebateTime(), "yyyy-MM-dd HH:mm:ss");
                    }
                    // 订单号
                    extendProperties.put("orderNo", orderNo);
                    // buyerID
                    String buyerId = order == null ? "" : String.valueOf(order.getBuyerId());
                    String buyerName = order == null ? "" : order.getBuyerName();
                    // Buyer id and name come from the order record when it was found; when either
                    // is blank, the rebate record's buyer id is used in its place, for the name
                    // column as well as the id column.
                    extendProperties.put("buyerId", StringUtils.isBlank(buyerId)?orderResDto.getBuyerId(): buyerId);
                    extendProperties.put("buyerName", StringUtils.isBlank(buyerName)? orderResDto.getBuyerId() : buyerName);
                    // 预计收益时间
                    extendProperties.put("createTime", showTime);
                    // 预计返利总金额  整笔订单的预计总返利金额
                    extendProperties.put("amount", String.valueOf(getBigDecimal(String.valueOf(divdis(new BigDecimal(orderResDto.getAmount().longValue()), new BigDecimal(100))))));
                    // 获利明细
                    extendProperties.put("skuAmountDetail", orderResDto.getSkuAmountDetail());
                    // 订单平台获利
                    extendProperties.put("platformAmount", String.valueOf(getBigDecimal(String.valueOf(divdis(new BigDecimal(orderResDto.getPlatformAmount() == null ? 0L : orderResDto.getPlatformAmount().longValue() ), new BigDecimal(100))))));
                    // 商品名称
                    extendProperties.put("skuDetail", orderSkuResDto.getSkuNameAndId());
                    // 订单状态
                    extendProperties.put("orderStatusName", orderSkuResDto.getOrderStatusName());
                    // 返利到账时间
                    extendProperties.put("transferredToAccountTime", transferredToAccountTime);
                    // 商品返利明细
                    extendProperties.put("skuRebateDetail", orderSkuResDto.getRebateDetail());
                    // 商品平台获利
                    extendProperties.put("skuPlatformRebate", String.valueOf(getBigDecimal(String.valueOf(divdis(new BigDecimal(orderSkuResDto.getSkuPlatformRebate()), new BigDecimal(100))))));
                    OrderReqDto orderReq = new OrderReqDto();
                    orderReq.setOrderNo(String.valueOf(orderNo));
                    orderReq.setCurrentPage(1);
                    orderReq.setPageSize(100);
                    // Rows are appended in source order, one per SKU; sorting happens once, after
                    // every row is built.
                    extendPropertiesList.add(extendProperties);
                }
            }
        }
        // Rows are sorted newest first by their formatted create time. Rows whose time is empty
        // come last.
        Collections.sort(extendPropertiesList, new Comparator<Map<String, String>>() {
            @Override
            public int compare(Map<String, String> o1, Map<String, String> o2) {

                // Uses the same pattern the create-time column was written with, so any non-empty
                // value parses back.
                DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String createTime01 = o1.get("createTime");
                String createTime02 = o2.get("createTime");
                try {
                    Date date1 = df.parse(createTime01);
                    Date date2 = df.parse(createTime02);
                    // 创建时间倒序排列
                    return date2.compareTo(date1);
                } catch (ParseException e) {
                    // An empty string makes parse throw; false sorts before true, so a dated row
                    // against an undated one returns -1 and the dated row stays ahead, while two
                    // undated rows compare as equal.
                    return Boolean.compare(createTime01.isEmpty(), createTime02.isEmpty());
                }
            }
        });
        // Keys into each row map, paired by position with the twelve headers that follow; both
        // arrays hold twelve entries.
        String[] propNames = new String[] {
                "orderNo", "buyerId", "buyerName", "createTime", "amount", "skuAmountDetail", "platformAmount",
                "skuDetail", "orderStatusName", "transferredToAccountTime", "skuRebateDetail", "skuPlatformRebate"
        };
        String[] titleNames = new String[]{
                "订单号",
                "购买人ID",
                "购买人名称",
                "预计收益时间",
                "预计返利总金额",
                "获利明细（会员ID（获利金额））",
                "订单平台获利", "商品名称（SKU_ID*数量）",
                "订单状态",
                "返利到账时间",
                "商品获利明细（用户ID，获利金额（国美币）",
                "商品平台获利"

        };
        // sheet name
        String mergeTitle = "运营平台返利订单列表导出";
        // The entity list is empty, so the sheet's data come only from the row maps; mergeTitle is
        // passed both as the title and as the sheet name.
        ExcelUtil.listToExcel(mergeTitle, mergeTitle, propNames, titleNames, Collections.emptyList(), request, response, extendPropertiesList);
    }

    /**
     * Exact division with no rounding mode; every caller passes 100 as the divisor, and such a
     * quotient always terminates, so these calls do not raise ArithmeticException.
     */
    private BigDecimal divdis(BigDecimal v1,BigDecimal v2) {
        return v1.divide(v2);
    }

    /**
     * Parses the text form again and truncates toward zero to two places, so 1.239 becomes 1.23
     * and -1.239 becomes -1.23; a value with fewer places is padded, so 5 becomes 5.00.
     */
    private BigDecimal getBigDecimal(String v) {
        BigDecimal bg  = new BigDecimal(v);
        bg = bg.setScale(2,BigDecimal.ROUND_DOWN);
        return bg;
    }


    @ResponseBody
    @RequestMapping(value = "/rebate_shop_list", method = RequestMethod.GET)
    public HashMap<String, Object> rebateStoreList(@RequestParam(required = false) int pageNo,
                                                   @RequestParam(required = false) String shopId,
                                                   @RequestParam(required = false) String startTime,
                                                   @RequestParam(required = false) String endTime) {
        // Same ten-row paging and whole-day date bounds as the order list, but the map is returned
        // for Spring to serialize.
        int pageSize = 10;
        String shopIdBack = null;
        if (shopId != null && shopId.length() > 0) {
            shopIdBack = shopId;
        }
        ShopReqDto shopReqDto = new ShopReqDto();
        shopReqDto.setCurrentPage(pageNo);
        shopReqDto.setPageSize(pageSize);
        shopReqDto.setMerchantId(shopIdBack);
        shopReqDto.setStartTime(StringUtils.isEmpty(startTime) ? null : PubMethod.strToDate(startTime + " 00:00:00", "yyyy-MM-dd HH:mm:ss")); // 开始时间
        shopReqDto.setEndTime(StringUtils.isEmpty(endTime) ? null : PubMethod.strToDate(endTime + " 23:59:59", "yyyy-MM-dd HH:mm:ss"));
        CommonPagedList<ShopResDto> shopList = rebateDetailService.getShopList(shopReqDto);
        HashMap<String, Object> resMap = new HashMap<>();
        // A null result from the service yields an empty map with neither result nor total.
        if (shopList != null) {
            resMap.put("result", shopList.getList());
            resMap.put("total", shopList.getItemCount());
        }
        return resMap;
    }

    @ResponseBody
    @RequestMapping(value = "/export_rebate_shop_list", method = RequestMethod.POST)
    public void exportRebateStoreList(@RequestParam(required = false) String shopId,
                                      @RequestParam(required = false) String startTime,
                                      @RequestParam(required = false) String endTime,
                                      HttpServletResponse response, HttpServletRequest request) {
        // Requests page one with up to 65535 shops, so that is the most the export can hold.
        String shopIdBack = null;
        if (shopId != null && shopId.length() > 0) {
            shopIdBack = shopId;
        }
        ShopReqDto shopReqDto = new ShopReqDto();
        shopReqDto.setStartTime(StringUtils.isEmpty(startTime) ? null : PubMethod.strToDate(startTime + " 00:00:00", "yyyy-MM-dd HH:mm:ss")); // 开始时间
        shopReqDto.setEndTime(StringUtils.isEmpty(endTime) ? null : PubMethod.strToDate(endTime + " 23:59:59", "yyyy-MM-dd HH:mm:ss"));
        shopReqDto.setMerchantId(shopIdBack);
        shopReqDto.setCurrentPage(1);
        shopReqDto.setPageSize(65535);
        CommonPagedList<ShopResDto> shopList = rebateDetailService.getShopList(shopReqDto);
        List<ShopResDto> shops = shopList.getList();
        // Each shop costs one findById call; the merchant id must parse as a long or
        // NumberFormatException ends the export.
        for (ShopResDto shopResDto: shops) {
            Response<Shop> shopResponse = shopReadService.findById(Long.parseLong(shopResDto.getMerchantId()));
            if (shopResponse != null && shopResponse.getResult() != null) {
                // The name is written into the DTO itself, so the same list handed to ExcelUtil
                // carries it; without a result the name keeps whatever the rebate service
                // supplied.
                shopResDto.setMerchantName(shopResponse.getResult().getName());
            }
        }
        // Six DTO property names paired by position with the six headers.
        String[] propNames = new String[] { "merchantId", "merchantName", "thawAmount", "thawCount", "returnCount", "returnAmount" } ;
        String[] titleNames = new String[]{"店铺ID", "商户名称", "已支出返利金额", "已支出返利订单数量", "已取消/退款返利订单数量", "已取消/退款返利金额"};
        String mergeTitle = "运营平台返利店铺列表导出";
        ExcelUtil.listToExcel(mergeTitle, mergeTitle, propNames, titleNames, shops, request, response);
    }

    @ResponseBody
    @RequestMapping(value = "/rebate_shop_detail", method = RequestMethod.GET)
    public HashMap<String, Object> storeDetail(@RequestParam(required = false) int pageNo,
                                               @RequestParam(required = false) String shopId) {
        // Ten rows per page; shopId is sent as given, even when empty, without the blank-to-null
        // step used elsewhere.
        int pageSize = 10;
        ItemReqDto io = new ItemReqDto();
        // The shop id is passed as the merchant id, as in shopInfo.
        io.setMerchantId(shopId);
        io.setCurrentPage(pageNo);
        io.setPageSize(pageSize);
        CommonPagedList<ItemDetailDto> rebateItemById = rebateDetailService.getRebateItemById(io);
        HashMap<String, Object> resMap = new HashMap<>();
        // result holds the whole paged list object rather than only its rows, and total repeats
        // its item count.
        resMap.put("result", rebateItemById);
        resMap.put("total", rebateItemById.getItemCount());
        return resMap;
    }

    @ResponseBody
    @RequestMapping(value = "/rebate_product_list", method = RequestMethod.GET)
    public HashMap<String, Object> rebateProductList(@RequestParam(required = false) int pageNo,
                                                     @RequestParam(required = false) String rebateType,
                                                     @RequestParam(required = false) String rebateFlow,
                                                     @RequestParam(required = false) String skuId,
                                                     @RequestParam(required = false) String startTime,
                                                     @RequestParam(required = false) String endTime) {
        // Absent or empty rebate type and flow become 0.
        int pageSize = 10;
        int rebateTypeBack = 0;
        int rebateFlowBack = 0;
        String skuIdBack = null;
        if (skuId != null && skuId.length() > 0) {
            skuIdBack = skuId;
        }
        if (rebateType != null && rebateType.length() > 0) {
            // A non-numeric value makes Integer.parseInt throw NumberFormatException before any
            // service call.
            rebateTypeBack = Integer.parseInt(rebateType);
        }
        if( rebateFlow != null && rebateFlow.length() > 0) {
            rebateFlowBack = Integer.parseInt(rebateFlow);
        }
        ItemReqDto dto = new ItemReqDto();
        // The list query sends date type 1 together with the date range; the export below does not
        // set it.
        dto.setDateType(1);
        dto.setRebateOwner(rebateTypeBack);
        dto.setRebateFlow(rebateFlowBack);
        dto.setStartTime(StringUtils.isEmpty(startTime) ? null : PubMethod.strToDate(startTime + " 00:00:00", "yyyy-MM-dd HH:mm:ss")); // 开始时间
        dto.setEndTime(StringUtils.isEmpty(endTime) ? null : PubMethod.strToDate(endTime + " 23:59:59", "yyyy-MM-dd HH:mm:ss"));
        dto.setSku(skuIdBack);
        dto.setCurrentPage(pageNo);
        dto.setPageSize(pageSize);
        HashMap<String, Object> resMap = new HashMap<>();
        // The service result is a PagedList here rather than a CommonPagedList, but the map is
        // filled the same way.
        PagedList<RebateItemDto> itemLst = rebateDetailService.getItemLst(dto);
        if (itemLst != null) {
            resMap.put("result", itemLst.getList());
            resMap.put("total", itemLst.getItemCount());
        }
        return resMap;
    }

    @ResponseBody
    @RequestMapping(value = "/export_rebate_product_list", method = RequestMethod.POST)
    public void exportRebateProductList(@RequestParam(required = false) String rebateType,
                                        @RequestParam(required = false) String rebateFlow,
                                        @RequestParam(required = false) String skuId,
                                        @RequestParam(required = false) String startTime,
                                        @RequestParam(required = false) String endTime,
                                        HttpServletResponse response, HttpServletRequest request) {
        // Same filters and 0 defaults as the product list, fetched as one page of up to 65535
        // items.
        int rebateTypeBack = 0;
        int rebateFlowBack = 0;
        String skuIdBack = null;
        if (skuId != null && skuId.length() > 0) {
            skuIdBack = skuId;
        }
        if (rebateType != null && rebateType.length() > 0) {
            rebateTypeBack = Integer.parseInt(rebateType);
        }
        if( rebateFlow != null && rebateFlow.length() > 0) {
            rebateFlowBack = Integer.parseInt(rebateFlow);
        }
        ItemReqDto dto = new ItemReqDto();
        dto.setRebateOwner(rebateTypeBack);
        dto.setRebateFlow(rebateFlowBack);
        dto.setStartTime(StringUtils.isEmpty(startTime) ? null : PubMethod.strToDate(startTime + " 00:00:00", "yyyy-MM-dd HH:mm:ss")); // 开始时间
        dto.setEndTime(StringUtils.isEmpty(endTime) ? null : PubMethod.strToDate(endTime + " 23:59:59", "yyyy-MM-dd HH:mm:ss"));
        dto.setSku(skuIdBack);
        dto.setCurrentPage(1);
        dto.setPageSize(65535);

        // Elapsed time of the getItemLst call, in milliseconds, is printed to standard output
        // after it returns.
        long t1 = System.currentTimeMillis();
        PagedList<RebateItemDto> itemLst = rebateDetailService.getItemLst(dto);
        System.out.println(">>>>" + (System.currentTimeMillis() - t1));
        // Six item property names paired by position with the six headers.
        String[] propNames = new String[] { "sku", "itemName", "rebateType", "rebateCnt", "rebateNum", "returnRebateNum" } ;
        String[] titleNames = new String[]{"商品SKU_ID", "商品名称", "关联流程(1:分享最高返  2：直接购买最高返   3:分销最高返  4： 邀请好友-购买返利)", "涉及返利次数", "已返利总金额", "已取消/退款返利金额"};
        String mergeTitle = "运营平台返利商品列表导出";
        ExcelUtil.listToExcel(mergeTitle, mergeTitle, propNames, titleNames, itemLst.getList(), request, response);
    }

    /**
     * 运营返利用户
     * @param pageNo
     * @param userId
     * @param startTime
     * @param endTime
     * @return
     */
    @ResponseBody
    @RequestMapping(value = "/rebate_user_list", method = RequestMethod.GET)
    public HashMap<String, Object> rebateUserList(@RequestParam(required = false) int pageNo,
                                                  @RequestParam(required = false) String userId,
                                                  @RequestParam(required = false) String startTime,
                                                  @RequestParam(required = false) String endTime) {

        // Eight rows per page here, unlike the ten used by most other lists.
        int pageSize = 8;
        String userIdBack = null;
        if (userId != null && userId.length() > 0) {
            userIdBack = userId;
        }
        UserReqDto uo = new UserReqDto();
        uo.setUserId(userIdBack);
        uo.setStartTime(StringUtils.isEmpty(startTime) ? null : PubMethod.strToDate(startTime + " 00:00:00", "yyyy-MM-dd HH:mm:ss"));
        uo.setEndTime(StringUtils.isEmpty(endTime) ? null : PubMethod.strToDate(endTime + " 23:59:59", "yyyy-MM-dd HH:mm:ss"));
        uo.setPageSize(pageSize);
        uo.setCurrentPage(pageNo);
        CommonPagedList<RebateUserResDto> userLst = rebateDetailService.getUserLst(uo);
        HashMap<String, Object> resMap = new HashMap<>();
        if (userLst != null) {
            resMap.put("result", userLst.getList());
            resMap.put("total", userLst.getItemCount());
        }
        return resMap;
    }

    /**
     * 运营返利用户导出
     * @param userId
     * @param startTime
     * @param endTime
     */
    @ResponseBody
    @RequestMapping(value = "/export_rebate_user_list", method = RequestMethod.POST)
    public void exportRebateUserList(@RequestParam(required = false) String userId,
                                      @RequestParam(required = false) String startTime,
                                      @RequestParam(required = false) String endTime,
                                      HttpServletResponse response, HttpServletRequest request) {

        // Same filters as the user list, fetched as one page of up to 65535 users.
        String userIdBack = null;
        if (userId != null && userId.length() > 0) {
            userIdBack = userId;
        }
        UserReqDto uo = new UserReqDto();
        uo.setUserId(userIdBack);
        uo.setStartTime(StringUtils.isEmpty(startTime) ? null : PubMethod.strToDate(startTime + " 00:00:00", "yyyy-MM-dd HH:mm:ss"));
        uo.setEndTime(StringUtils.isEmpty(endTime) ? null : PubMethod.strToDate(endTime + " 23:59:59", "yyyy-MM-dd HH:mm:ss"));
        uo.setCurrentPage(1);
        uo.setPageSize(65535);
        CommonPagedList<RebateUserResDto> userLst = rebateDetailService.getUserLst(uo);
        // Nine DTO property names paired by position with the nine headers.
        String[] propNames = new String[] { "userId", "totalRebateMoney", "totalFrozenMoney", "totalRetailRebateCnt", "totalShareRebateCnt", "totalOfflineRebateCnt", "totalMerchantSettledRebateCnt", "totalFriendRegistRatioRebateCnt", "totalSingleFixedRatioRebateCnt" } ;
        String[] titleNames = new String[]{"用户ID", "返利总金额", "当前冻结金额", "分销(次数,金额)", "分享(次数,金额)", "邀请好友购买(次数,金额)", "邀请商家入驻(次数,金额)", "邀请好友注册(次数,金额)", "购买(次数,金额)"};
        String mergeTitle = "运营平台返利用户列表导出";
        ExcelUtil.listToExcel(mergeTitle, mergeTitle, propNames, titleNames, userLst.getList(), request, response);
    }

    /**
     * Serves both invited-merchant endpoints below.
     */
    @Autowired
    private IDubboRebateInviteeMerchant rebateInviteeMerchant;

    @ResponseBody
    @RequestMapping(value = "/rebate_seller_come_list", method = RequestMethod.GET)
    public HashMap<String, Object> rebateSellerComeList(@RequestParam(required = false) int pageNo,
                                                        @RequestParam(required = false) String startTime,
                                                        @RequestParam(required = false) String endTime,
                                                        @RequestParam(required = false) Integer inviterId,
                                                        @RequestParam(required = false) String inviteeId, String inviteeMerchantName) {
        // inviteeMerchantName has no annotation, yet Spring still binds it from the request
        // parameter of that name as an optional value.
        int pageSize = 10;
        RebateInviteeMerchantDto rimd = new RebateInviteeMerchantDto();
        String inviteeIdBack = null;
        if (inviteeId != null && inviteeId.length() > 0) {
            inviteeIdBack = inviteeId;
        }
        rimd.setCurrentPage(pageNo);
        rimd.setStartTime(StringUtils.isEmpty(startTime) ? null : PubMethod.strToDate(startTime + " 00:00:00", "yyyy-MM-dd HH:mm:ss"));
        rimd.setEndTime(StringUtils.isEmpty(endTime) ? null : PubMethod.strToDate(endTime + " 23:59:59", "yyyy-MM-dd HH:mm:ss"));
        // inviterId arrives as an Integer and is null when absent, so it needs no blank-to-null
        // step.
        rimd.setInviteMenberId(inviterId);
        rimd.setInviteeId(inviteeIdBack);
        // Only an empty name becomes null; a name made of spaces is passed on unchanged.
        if (inviteeMerchantName != null && inviteeMerchantName.length() == 0) {
            inviteeMerchantName = null;
        }
        rimd.setInviteeMerchantName(inviteeMerchantName);
        rimd.setPageSize(pageSize);
        PagedList<RebateInviteeMerchantDto> resultList = rebateInviteeMerchant.getRebateInviteeMerchantDtoList(rimd);
        HashMap<String, Object> resMap = new HashMap<>();
        try {
            if (resultList != null) {
                List<RebateInviteeMerchantDtoVo> vos = new ArrayList<>();
                // The paged list is iterated directly; each row is copied into a view object by
                // matching property names and then given the invitee's shop name, at one facade
                // call per row.
                for (RebateInviteeMerchantDto source: resultList) {
                    RebateInviteeMerchantDtoVo target = new RebateInviteeMerchantDtoVo();
                    BeanUtils.copyProperties(source, target);
                    Shop shop = getShopByUserId(source.getInviteeId());
                    target.setShopName(shop.getName());
                    vos.add(target);
                }
                resMap.put("result", vos);
                resMap.put("total", resultList.getItemCount());
            }
        }catch(Exception e) {
            e.printStackTrace();
        }
        return resMap;
    }

    @Autowired
    private XpopExternalFacade xpopExternalFacade;

    private Shop getShopByUserId(String userId) {
        // The user id is parsed as a long, so a null or non-numeric id throws before the facade is
        // called.
        CommonResultEntity<Shop> res = xpopExternalFacade.queryEcpShopIdByUserId(Long.valueOf(userId));
        Shop shop = new Shop();
        // A non-zero code or missing object yields a fresh Shop instead of null, so callers can
        // read getName() without checking.
        if (res.getCode() == 0 && res.getBusinessObj() != null) {
            shop = res.getBusinessObj();
        }
        return shop;
    }

    @ResponseBody
    @RequestMapping(value = "/export_rebate_seller_come_list", method = RequestMethod.POST)
    public void exportRebateSellerComeList(@RequestParam(required = false) Integer inviterId,
                                           @RequestParam(required = false) String inviteeId,
                                           @RequestParam(required = false) String startTime,
                                           @RequestParam(required = false) String endTime,
                                           @RequestParam(required = false) String inviteeMerchantName,
                                           HttpServletResponse response, HttpServletRequest request) {
        // Same filters as the list, except for paging: page one with up to 65535 rows.
        RebateInviteeMerchantDto rimd = new RebateInviteeMerchantDto();
        String inviteeIdBack = null;
        if (inviteeId != null && inviteeId.length() > 0) {
            inviteeIdBack = inviteeId;
        }
        rimd.setStartTime(StringUtils.isEmpty(startTime) ? null : PubMethod.strToDate(startTime + " 00:00:00", "yyyy-MM-dd HH:mm:ss"));
        rimd.setEndTime(StringUtils.isEmpty(endTime) ? null : PubMethod.strToDate(endTime + " 23:59:59", "yyyy-MM-dd HH:mm:ss"));
        rimd.setInviteMenberId(inviterId);
        rimd.setInviteeId(inviteeIdBack);
        rimd.setCurrentPage(1);
        rimd.setPageSize(65535);
        if (inviteeMerchantName != null && inviteeMerchantName.length() == 0) {
            inviteeMerchantName = null;
        }
        rimd.setInviteeMerchantName(inviteeMerchantName);
        List<RebateInviteeMerchantDto> rebateInviteeMerchantDtos = rebateInviteeMerchant.getRebateInviteeMerchantDtoList(rimd).getList();
        // One property map per DTO, built in the same order, holding the two columns the DTO
        // lacks, profitInfo and shopName.
        List<Map<String, String>> extendPropertiesList = new ArrayList(rebateInviteeMerchantDtos.size());
        for (RebateInviteeMerchantDto rebateInviteeMerchantDto: rebateInviteeMerchantDtos) {
            Map<String, String> extendedProperties = new HashMap<>();
            List<RebateTradeDto> rebateTradeDtos = rebateInviteeMerchantDto.getRebateTradeDtos();
            StringBuilder profitInfo= new StringBuilder();
            for (RebateTradeDto rebateTradeDto: rebateTradeDtos) {
                // Each trade adds userId,buyName,amount and a semicolon, so two trades give
                // u1,n1,a1;u2,n2,a2; with a trailing separator, and no trades give an empty
                // string.
                profitInfo.append(rebateTradeDto.getUserId()).append(",").append(rebateTradeDto.getBuyName()).append(",").append(rebateTradeDto.getAmount()).append(";");
            }
            extendedProperties.put("profitInfo", String.valueOf(profitInfo));
            // One facade call per exported row; when the lookup fails, shopName is whatever name
            // the fresh Shop holds.
            Shop shop = getShopByUserId(rebateInviteeMerchantDto.getInviteeId());

            extendedProperties.put("shopName", shop.getName());
            extendPropertiesList.add(extendedProperties);
        }

        // Nine keys paired by position with nine headers; seven are read from the DTOs and
        // profitInfo and shopName from the row maps.
        String[] propNames = new String[] {
                "inviteeId", "inviteeNickname", "inviteeMerchantName", "shopName", "createTime", "checkinTime", "days", "profitInfo", "planName"
        } ;
        String[] titleNames = new String[]{"被邀请人Id", "被邀请人昵称", "被邀公司名称", "被邀店铺名称", "返利到账时间", "入驻成功时间", "时间差", "获利明细（用户ID，用户昵称，获利金额）", "返利计划名称"};
        String mergeTitle = "运营平台返利邀请商家入驻列表导出";
        // Both the DTO list and the row maps are passed, in matching order.
        ExcelUtil.listToExcel(mergeTitle, mergeTitle, propNames, titleNames, rebateInviteeMerchantDtos, request, response, extendPropertiesList);
    }

    @Autowired
    private IDubboRebateInviteeFriendService rebateInviteeFriendService;

    @ResponseBody
    @RequestMapping(value = "/rebate_invite_friend_list", method = RequestMethod.GET)
    public HashMap<String, Object> rebateInviteFriendList(@RequestParam(required = false) int pageNo,
                                                          @RequestParam(required = false) String startTime,
                                                          @RequestParam(required = false) String endTime,
                                                          @RequestParam(required = false) Integer inviterId,
                                                          @RequestParam(required = false) Integer inviteeId) {
        // Ten rows per page; both ids arrive as Integers and bind to null when absent, so no
        // blank-to-null step is needed.
        int pageSize = 10;
        RebateInviteeFriendDto rebateInviteeFriendDto = new RebateInviteeFriendDto();
        rebateInviteeFriendDto.setCurrentPage(pageNo);
        // The empty literal in the concatenation changes nothing; the string still ends in a space
        // and 00:00:00, as does the end bound's 23:59:59.
        rebateInviteeFriendDto.setStartTime(StringUtils.isEmpty(startTime) ? null : PubMethod.strToDate(startTime + "" + " 00:00:00", "yyyy-MM-dd HH:mm:ss"));
        rebateInviteeFriendDto.setEndTime(StringUtils.isEmpty(endTime) ? null : PubMethod.strToDate(endTime + " " + "23:59:59", "yyyy-MM-dd HH:mm:ss"));
        rebateInviteeFriendDto.setInviteMemberId(inviterId);
        rebateInviteeFriendDto.setMemberId(inviteeId);
        rebateInviteeFriendDto.setPageSize(pageSize);
        PagedList<RebateInviteeFriendDto> resultList = rebateInviteeFriendService.getRebateInviteeFriendDtoList(rebateInviteeFriendDto);
        HashMap<String, Object> resMap = new HashMap<>();
        if (resultList != null) {
            resMap.put("result", resultList.getList());
            resMap.put("total", resultList.getItemCount());
        }
        return resMap;
    }


    @ResponseBody
    @RequestMapping(value = "/export_rebate_invite_friend_list", method = RequestMethod.POST)
    public void exportRebateInviteFriendList(@RequestParam(required = false) Integer inviterId,
                                             @RequestParam(required = false) Integer inviteeId,
                                             @RequestParam(required = false) String startTime,
                                             @RequestParam(required = false) String endTime,
                                             HttpServletResponse response, HttpServletRequest request) {
        // Same filters as the friend list, fetched as one page of up to 65535 rows.
        RebateInviteeFriendDto rebateInviteeFriendDto = new RebateInviteeFriendDto();
        rebateInviteeFriendDto.setStartTime(StringUtils.isEmpty(startTime) ? null : PubMethod.strToDate(startTime + "" + " 00:00:00", "yyyy-MM-dd HH:mm:ss"));
        rebateInviteeFriendDto.setEndTime(StringUtils.isEmpty(endTime) ? null : PubMethod.strToDate(endTime + " " + "23:59:59", "yyyy-MM-dd HH:mm:ss"));
        rebateInviteeFriendDto.setInviteMemberId(inviterId);
        rebateInviteeFriendDto.setMemberId(inviteeId);
        rebateInviteeFriendDto.setCurrentPage(1);
        rebateInviteeFriendDto.setPageSize(65535);
        List<RebateInviteeFriendDto> inviteeFriendDtos = rebateInviteeFriendService.getRebateInviteeFriendDtoList(rebateInviteeFriendDto).getList();
        List<Map<String, String>> extendPropertiesList = new ArrayList<>();
        for (RebateInviteeFriendDto inviteeFriendDto: inviteeFriendDtos) {
            List<RebateTradeDto> rebateTradeDtos = inviteeFriendDto.getRebateTradeDtos();
            Map<String, String> extendProperties = new HashMap<>();
            StringBuilder profitInfo= new StringBuilder();
            for (RebateTradeDto rebateTradeDto: rebateTradeDtos) {
                profitInfo.append(rebateTradeDto.getUserId()).append(",").append(rebateTradeDto.getBuyName()).append(",").append(rebateTradeDto.getAmount()).append(";");
            }
            // Same userId,buyName,amount; format as the merchant export, one map per friend DTO in
            // the same order.
            extendProperties.put("profitInfo", String.valueOf(profitInfo));
            extendPropertiesList.add(extendProperties);
        }

        // Six keys paired by position with six headers; profitInfo is the one supplied by the row
        // maps.
        String[] propNames = new String[] {
                "memberId", "memberNickname", "createTime", "registerTime", "profitInfo", "planName"
        } ;
        String[] titleNames = new String[]{"被邀请人Id", "被邀请人昵称", "返利到账时间", "注册成功时间", "获利明细（用户ID，用户昵称，获利金额）", "返利计划名称"};
        String mergeTitle = "运营平台邀请好友返利列表导出";
        ExcelUtil.listToExcel(mergeTitle, mergeTitle, propNames, titleNames, inviteeFriendDtos, request, response, extendPropertiesList);
    }


    @ResponseBody
    @RequestMapping(value = "/user_info", method = RequestMethod.GET)
    public HashMap<String, Object> userInfo(@RequestParam(required = false) int pageNo,
                                            @RequestParam(required = false) String id) {
        // Five rows per page; id is sent as given, with no blank-to-null step.
        int pageSize = 5;
        UserReqDto uo = new UserReqDto();
        uo.setUserId(id);
        uo.setCycle(30);    //最近30天
        uo.setCurrentPage(pageNo);
        uo.setPageSize(pageSize);
        // getUserById returns detail rows for the one user, limited by the cycle set above, and
        // the map is filled only when the result is not null.
        CommonPagedList<RebateUserDetailResDto> userInfo = rebateDetailService.getUserById(uo);
        HashMap<String, Object> resMap = new HashMap<>();
        if (userInfo != null) {
            resMap.put("result", userInfo.getList());
            resMap.put("total", userInfo.getItemCount());
        }
        return resMap;
    }

    // 按店铺ID分页查询返利商品明细
    @ResponseBody
    @RequestMapping(value = "/shop_info", method = RequestMethod.GET)
    public HashMap<String, Object> shopInfo(@RequestParam(required = true) int pageNo,
                                            @RequestParam(required = true) String id,
                                            @RequestParam(required = false) String name) {
        // Both pageNo and id are required, so Spring rejects a request missing either before this
        // code runs.
        int pageSize = 10;
        ItemReqDto iro = new ItemReqDto();
        String nameBack = null;
        // An empty name becomes null, while id is passed unchanged.
        if (name != null && name.length() > 0) {
            nameBack = name;
        }
        // id goes in as the merchant id, the same field storeDetail fills for the same service
        // call.
        iro.setMerchantId(id);
        iro.setSku(nameBack); //SKU名称
        iro.setCurrentPage(pageNo);
        iro.setPageSize(pageSize);
        PagedList<ItemDetailDto> shopInfoResult = rebateDetailService.getRebateItemById(iro);
        HashMap<String, Object> resMap = new HashMap<>();
        if (shopInfoResult != null) {
            resMap.put("result", shopInfoResult.getList());
            resMap.put("total", shopInfoResult.getItemCount());
        }
        return resMap;
    }
}
