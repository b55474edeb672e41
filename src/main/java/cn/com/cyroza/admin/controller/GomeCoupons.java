/*
 * Admin JSON endpoints under /api/admin/gome/coupon create, update, release and send coupon
 * definitions, read an uploaded Excel list of user ids, and report a budget's balance. Create and
 * update build a CouponDefinition from request parameters and check the threshold, the budget
 * balance, the total quantity and the per-user limit before calling CouponDefinitionService. The
 * send endpoints first confirm that the current user created the definition. Budgets are read
 * through BudgetTotalFacade with budgetType 2, where result code 0 means success. Failures are
 * raised as JsonResponseException carrying an error key, and the current user is read from
 * UserUtil on each request.
 */
package cn.com.cyroza.admin.controller;

import cn.com.cyroza.admin.model.UserInfoDto;
import cn.com.cyroza.admin.util.ReadExcel;
import cn.com.cyroza.admin.util.ResultModel;

import com.gomeo2o.common.entity.CommonResultEntity;
import com.gomeo2o.facade.account.entity.BudgetTotal;
import com.gomeo2o.facade.account.service.BudgetTotalFacade;
import com.google.common.base.Objects;
import com.google.common.base.Strings;
import com.google.common.base.Throwables;
import com.google.common.collect.ImmutableMap;

import io.terminus.common.exception.JsonResponseException;
import io.terminus.common.utils.Splitters;
import io.terminus.ecp.item.model.Item;
import io.terminus.ecp.item.service.ItemReadService;
import io.terminus.ecp.marketing.model.coupon.Coupon;
import io.terminus.ecp.marketing.model.coupon.CouponDefinition;
import io.terminus.ecp.marketing.service.coupon.CouponDefinitionService;
import io.terminus.ecp.shop.model.Shop;
import io.terminus.ecp.shop.service.ShopReadService;
import io.terminus.ecp.user.model.User;
import io.terminus.pampas.common.BaseUser;
import io.terminus.pampas.common.Response;
import io.terminus.pampas.common.UserUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MultipartFile;

@Controller
@RequestMapping("/api/admin/gome/coupon")
public class GomeCoupons {
    private static final Logger log = LoggerFactory.getLogger(GomeCoupons.class);

    /**
     * Shared parser for the startAt and endAt parameters of create and update. Input must match
     * this pattern exactly, or Joda's parse throws IllegalArgumentException before any validation
     * runs. Joda formatters are immutable, so one static instance can serve concurrent requests.
     */
    private static final DateTimeFormatter DFT_TIME = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");
    /**
     * Used by createCoupon to find a seller's shop from the creator's user id, and by
     * checkShopCoupon to look up a shop by id.
     */
    @Autowired
    private ShopReadService shopReadService;

    /**
     * Used only by checkItemCoupon to load the item an update targets.
     */
    @Autowired
    private ItemReadService itemReadService;

    /**
     * Read by create, update and queryBudgetBa, always with budgetType 2 and the budget code as
     * budgetNo.
     */
    @Autowired
    private BudgetTotalFacade budgetTotalFacade;

    @Autowired
    private CouponDefinitionService couponDefinitionService;

    /**
     * 创建优惠券定义
     */
    @RequestMapping(method = RequestMethod.POST, produces = "application/json")
    @ResponseBody
    public void createCouponDef(@RequestParam("name") String name,
                                @RequestParam("couponChannel") String couponChannel,
                                @RequestParam("couponChannelName") String couponChannelName,
                                @RequestParam("budgetCode") String budgetCode,
                                @RequestParam("discount") Integer discount,
                                @RequestParam("allQuantity") Integer allQuantity,
                                @RequestParam("limitReceive") Integer limitReceive,
                                @RequestParam("startAt") String startAt,
                                @RequestParam("endAt") String endAt,
                                @RequestParam("baseMoney") Integer baseMoney,
                                @RequestParam(value = "description", required = false) String description) {
        // The definition is filled from the request before any check runs. Role, threshold,
        // budget, quantity and limit checks then run in that order, so the first failing rule
        // decides the error key returned.
        CouponDefinition couponDefinition = new CouponDefinition();
        couponDefinition.setName(name);
        couponDefinition.setBudgetCode(budgetCode);
        // couponChannel arrives as text here but as a Long in the update endpoint. A non-numeric
        // value throws NumberFormatException at this point.
        couponDefinition.setCouponChannel(Long.parseLong(couponChannel));
        couponDefinition.setCouponChannelName(couponChannelName);
        couponDefinition.setDiscount(discount);
        couponDefinition.setAllQuantity(allQuantity);
        couponDefinition.setLimitReceive(limitReceive);
        couponDefinition.setStartAt(DateTime.parse(startAt, DFT_TIME).toDate());
        couponDefinition.setEndAt(DateTime.parse(endAt, DFT_TIME).toDate());
        couponDefinition.setBaseMoney(baseMoney);
        couponDefinition.setDescription(description);
        // The role sets the definition type. ADMIN and OPERATOR produce PLATFORM, SELLER produces
        // SHOP, and any other role stops with authorize.fail before the budget service is queried.
        BaseUser user = UserUtil.getCurrentUser();
        if (Objects.equal(User.TYPE.fromNumber(user.getType()), User.TYPE.ADMIN) || Objects.equal(User.TYPE.fromNumber(user.getType()), User.TYPE.OPERATOR)) {
            couponDefinition.setType(CouponDefinition.Type.PLATFORM.toNumber());
        } else if (Objects.equal(User.TYPE.fromNumber(user.getType()), User.TYPE.SELLER)) {
            couponDefinition.setType(CouponDefinition.Type.SHOP.toNumber());
        } else {
            throw new JsonResponseException("authorize.fail");
        }
        // The threshold must be strictly greater than the discount. For example, baseMoney 100
        // with discount 100 fails with coupon.condition.tooMuch, while baseMoney 101 passes.
        if (couponDefinition.getBaseMoney() == null) {
            throw new JsonResponseException("coupon.condition.null");
        }
        if (couponDefinition.getBaseMoney() <= couponDefinition.getDiscount()) {
            throw new JsonResponseException("coupon.condition.tooMuch");
        }

        //检查预算可用金额是否够用
        CommonResultEntity<BudgetTotal> budgetRes = budgetTotalFacade.queryBudgetTotalByParamer(ImmutableMap.of("budgetNo", couponDefinition.getBudgetCode(), "budgetType", 2));
        // Any result code other than 0 aborts with query.budget.failed, so no coupon is created if
        // the budget cannot be read.
        if (budgetRes.getCode() == 0) {
            BudgetTotal budgetTotal = budgetRes.getBusinessObj();
            // The cost is discount times allQuantity, widened to long before multiplying so large
            // products cannot wrap. For example, discount 500 with quantity 1000 needs 500000, and
            // a smaller balance fails with no.enough.budget. A null quantity skips this test and
            // is rejected just below.
            if (couponDefinition.getAllQuantity() != null && budgetTotal.getBudgetBa().intValue() < (long) couponDefinition.getDiscount() * couponDefinition.getAllQuantity()) {
                log.error("Don't have enough budget for coupon.");
                throw new JsonResponseException("no.enough.budget");
            }
        } else {
            log.error("query budget total failed");
            throw new JsonResponseException("query.budget.failed");
        }
        //判断发放数量是否大于0
        if (couponDefinition.getAllQuantity() == null || couponDefinition.getAllQuantity() <= 0) {
            throw new JsonResponseException("coupon.quantity.less");
        }
        //判断每人限领数量是否在1到5之间
        if (couponDefinition.getLimitReceive() <= 0 || couponDefinition.getLimitReceive() > 5){
            throw new JsonResponseException("coupon.limitReceive.error");
        }
        // The creator id is later compared by the send endpoints to allow sending, and
        // createCoupon uses it to find a seller's shop. All three usage counters start at zero for
        // a new definition.
        couponDefinition.setCreatorId(user.getId());
        couponDefinition.setReceiveQuantity(0);
        couponDefinition.setUsedQuantity(0);
        couponDefinition.setGivenQuantity(0);
        // 创建优惠券
        createCoupon(couponDefinition);
    }

    /**
     * Only SHOP definitions need a shop. The creator's shop id and name are stamped on the
     * definition before it is stored, and a failed shop lookup stops creation with the service's
     * error key. PLATFORM definitions are saved with no shop fields.
     */
    private void createCoupon(CouponDefinition couponDefinition){
        if (Objects.equal(CouponDefinition.Type.SHOP.toNumber(), couponDefinition.getType())) {
            Response<Shop> shopResponse = shopReadService.findByUserId(couponDefinition.getCreatorId());
            if (!shopResponse.isSuccess()) {
                log.error("fail to find shop where creatorId={}, error code:{}",
                        couponDefinition.getCreatorId(), shopResponse.getError());
                throw new JsonResponseException(shopResponse.getError());
            }
            couponDefinition.setShopId(shopResponse.getResult().getId());
            couponDefinition.setShopName(shopResponse.getResult().getName());
        }
        // The new id in the Response is not used. Only failure matters, and it is rethrown with
        // the service's error key.
        Response<Long> result = couponDefinitionService.createCouponDefinition(couponDefinition);
        if (!result.isSuccess()) {
            log.error("fail to create coupon def by {}, error code:{}",
                    couponDefinition, result.getError());
            throw new JsonResponseException(result.getError());
        }
    }


    /**
     * 更新优惠券定义
     */
    @RequestMapping(method = RequestMethod.PUT, produces = "application/json")
    @ResponseBody
    public void updateCouponDef(@RequestParam("id") Long id,
                                @RequestParam("name") String name,
                                @RequestParam("budgetCode") String budgetCode,
                                @RequestParam("discount") Integer discount,
                                @RequestParam("allQuantity") Integer allQuantity,
                                @RequestParam("limitReceive") Integer limitReceive,
                                @RequestParam("startAt") String startAt,
                                @RequestParam("endAt") String endAt,
                                @RequestParam("baseMoney") Integer baseMoney,
                                @RequestParam(value = "description", required = false) String description,
                                @RequestParam("couponChannel") Long couponChannel,
                                @RequestParam("couponChannelName") String couponChannelName) {

        // Unlike create, this endpoint sets no type, creator or counters. It passes the current
        // user to the service, and the role is used only for the seller ownership test in
        // checkItemCoupon.
        BaseUser currentUser = UserUtil.getCurrentUser();

        // The id from the request selects the definition to update. Other fields come only from
        // the parameters listed above.
        CouponDefinition couponDefinition = new CouponDefinition();
        couponDefinition.setId(id);
        couponDefinition.setName(name);
        couponDefinition.setBudgetCode(budgetCode);
        couponDefinition.setDiscount(discount);
        couponDefinition.setCouponChannel(couponChannel);
        couponDefinition.setCouponChannelName(couponChannelName);
        couponDefinition.setAllQuantity(allQuantity);
        couponDefinition.setLimitReceive(limitReceive);
        couponDefinition.setStartAt(DateTime.parse(startAt, DFT_TIME).toDate());
        couponDefinition.setEndAt(DateTime.parse(endAt, DFT_TIME).toDate());
        couponDefinition.setBaseMoney(baseMoney);
        couponDefinition.setDescription(description);

        // The shop and item lookups run before the amount checks. A lookup failure is therefore
        // reported ahead of any threshold, budget or quantity error, and both lookups may
        // overwrite shop and item names on the definition.
        checkShopCoupon(couponDefinition);
        checkItemCoupon(couponDefinition, User.TYPE.fromNumber(currentUser.getType()));

        if (couponDefinition.getBaseMoney() == null) {
            throw new JsonResponseException("coupon.condition.null");
        }
        if (couponDefinition.getBaseMoney() <= couponDefinition.getDiscount()) {
            throw new JsonResponseException("coupon.condition.tooMuch");
        }
        //检查预算可用金额是否够用
        CommonResultEntity<BudgetTotal> budgetRes = budgetTotalFacade.queryBudgetTotalByParamer(ImmutableMap.of("budgetNo", couponDefinition.getBudgetCode(), "budgetType", 2));
        if (budgetRes.getCode() == 0) {
            BudgetTotal budgetTotal = budgetRes.getBusinessObj();
            if (couponDefinition.getAllQuantity() != null && budgetTotal.getBudgetBa().intValue() < (long) couponDefinition.getDiscount() * couponDefinition.getAllQuantity()) {
                log.error("Don't have enough budget for coupon.");
                throw new JsonResponseException("no.enough.budget");
            }
        } else {
            log.error("query budget total failed");
            throw new JsonResponseException("query.budget.failed");
        }

        //判断发放数量是否大于0
        if (couponDefinition.getAllQuantity() == null || couponDefinition.getAllQuantity() <= 0 ) {
            throw new JsonResponseException("coupon.quantity.less");
        }
        //判断每人限领数量是否在1到5之间
        if (couponDefinition.getLimitReceive() <= 0 || couponDefinition.getLimitReceive() > 5){
            throw new JsonResponseException("coupon.limitReceive.error");
        }

        // The definition and the current user go to the service together. A failed Response is
        // logged with the user id and rethrown with its error key.
        Response<Boolean> result = couponDefinitionService.updateCouponDefinition(couponDefinition, currentUser);
        if (!result.isSuccess()) {
            log.error("fail to update coupon def by {}, current user id={}, error code:{}",
                    couponDefinition, currentUser.getId(), result.getError());
            throw new JsonResponseException(result.getError());
        }
    }

    /**
     * 上传用户信息模版
     *
     * @param file
     */
    @RequestMapping(value = "/uploaduserinfos", method = RequestMethod.POST)
    @ResponseBody
    public ResultModel<Object> uploadUserInfos(@RequestParam("file") MultipartFile file) {

        // Errors are returned inside the ResultModel rather than thrown. The message starts as the
        // success text and is overwritten on each failure path, and every failure uses code
        // 881001.
        ResultModel<Object> resultModel = new ResultModel();
        resultModel.setMessage("上传成功!");
        InputStream inputStream = null;
        try {
            //获取excel文件
            String originFileName = file.getOriginalFilename();
            // postfix is the text after the last dot, so "users.xlsx" gives "xlsx". ReadExcel
            // receives it to choose the workbook format. The accept test requires the name to
            // contain ".xls" or ".xlsx" and postfix to be non-empty.
            String postfix = originFileName.substring(originFileName.lastIndexOf(".") + 1);
            if (originFileName == null || (originFileName.lastIndexOf(".xls") == -1 && originFileName.lastIndexOf(".xlsx") == -1)
                    || postfix == null || "".equals(postfix)) {
                log.info("file type upload is not excel file,originFileName:{}", originFileName);
                resultModel.setSuccess(false);
                resultModel.setCode(881001);
                resultModel.setMessage("上传失败，请上传Excel文件");
                return resultModel;
            }

            //读取excel数据
            inputStream = file.getInputStream();
            int b = 0;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] byte1 = new byte[2048];
            while ((b = inputStream.read(byte1)) != -1) {
                out.write(byte1, 0, b);
            }
            byte[] byteArray = out.toByteArray();
            inputStream = new ByteArrayInputStream(byteArray);
            List<Object> objectList = new ArrayList<Object>();
            // Each row is mapped to a UserInfoDto and collected as an Object, which is why the
            // loop below casts each element.
            objectList = ReadExcel.readExcel(inputStream, postfix, UserInfoDto.class);
            // One null row or one row with a null or empty userId rejects the whole file. No rows
            // are returned, even the valid ones.
            for (int i = 0; i < objectList.size(); i++) {
                UserInfoDto userInfo = (UserInfoDto) objectList.get(i);
                if (userInfo == null || (userInfo.getUserId() == null || "".equals(userInfo.getUserId()))) {
                    resultModel.setSuccess(false);
                    resultModel.setCode(881001);
                    resultModel.setMessage("Excel文件中userId为空，请补全");
                    return resultModel;
                }
            }
            resultModel.setData(objectList);
        } catch (Exception e) {
            resultModel.setSuccess(false);
            resultModel.setCode(881001);
            resultModel.setMessage("上传失败");
        } finally {
            // Closes whichever stream inputStream points to at this moment. A close failure is
            // only logged, so the ResultModel built above is still returned.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                log.error(Throwables.getStackTraceAsString(e));
            }
        }
        return resultModel;
    }

    /**
     * 给用户发送优惠券
     */
    @RequestMapping(value = "/send", method = RequestMethod.POST, produces = "application/json")
    @ResponseBody
    public void adminSendCoupon(@RequestBody BatchCoupon batchCoupon) {
        // The coupon in the body carries the couponDefId, which is used to load the definition and
        // check who owns it.
        Coupon coupon = batchCoupon.getCoupon();

        BaseUser currentUser = UserUtil.getCurrentUser();
        Response<CouponDefinition> couponDef = couponDefinitionService.findCouponDefinitionById(coupon.getCouponDefId());
        if (!couponDef.isSuccess()) {
            throw new JsonResponseException(couponDef.getError());
        }
        // Only the user who created the definition may send it. Other users, admins included, get
        // coupon.creator.notBelow.
        if (!Objects.equal(couponDef.getResult().getCreatorId(), currentUser.getId())) {
            log.error("User not have power to send the Coupon");
            throw new JsonResponseException("coupon.creator.notBelow");
        }
        // A null or empty userIds sends the coupon to every user. Otherwise the comma-separated
        // ids are split into Long values, so "12,34" becomes 12 and 34, and the coupon goes only
        // to those users.
        if (Strings.isNullOrEmpty(batchCoupon.getUserIds())) {
            Response<Boolean> sendR = couponDefinitionService.sendCouponToAllUsers(coupon);
            if (!sendR.isSuccess()) {
                log.error("fail to send coupon by admin, coupon is {}, error code:{}", coupon, sendR.getError());
                throw new JsonResponseException(sendR.getError());
            }
        } else {
            Response<Boolean> sendR = couponDefinitionService.sendCouponToUsers(coupon, Splitters.splitToLong(batchCoupon.getUserIds(), Splitters.COMMA));
            if (!sendR.isSuccess()) {
                log.error("fail to send coupon by admin, coupon is {}, error code:{}", coupon, sendR.getError());
                throw new JsonResponseException(sendR.getError());
            }
        }
    }

    /**
     * 批量给userId发送优惠券
     *
     * @param batchCoupon
     * @return
     */
    @RequestMapping(value = "/batchsend", method = RequestMethod.POST, produces = "application/json")
    @ResponseBody
    public List<Long> adminBatchCoupon(@RequestBody BatchCoupon batchCoupon) {
        String userIds = "";
        Coupon coupon = batchCoupon.getCoupon();

        BaseUser currentUser = UserUtil.getCurrentUser();
        // Applies the same creator-only rule as /send before anything is issued.
        Response<CouponDefinition> couponDef = couponDefinitionService.findCouponDefinitionById(coupon.getCouponDefId());
        if (!couponDef.isSuccess()) {
            throw new JsonResponseException(couponDef.getError());
        }
        if (!Objects.equal(couponDef.getResult().getCreatorId(), currentUser.getId())) {
            log.error("User not have power to send the Coupon,userId:{},couponId:{}", currentUser.getId(), couponDef.getResult().getId());
            throw new JsonResponseException("coupon.creator.notBelow");
        }
        // Unlike /send, there is no fallback to all users here. userIds is always split at commas
        // into Long ids and handed to batchSendCoupon.
        Response<List<Long>> sendR = couponDefinitionService.batchSendCoupon(coupon, Splitters.splitToLong(batchCoupon.getUserIds(), Splitters.COMMA));
        if (!sendR.isSuccess()) {
            log.error("fail to batch send coupon by admin, coupon is {}, error code:{}", coupon, sendR.getError());
            throw new JsonResponseException(sendR.getError());
        }
        // The id list from the service goes back to the caller unchanged as the JSON body.
        List<Long> userIdsFailed = sendR.getResult();
        return userIdsFailed;
    }

    /**
     * 查询预算可用金额
     *
     * @param budgetNum
     * @return
     */
    @RequestMapping(value = "/query/budgetBa", method = RequestMethod.GET, produces = "application/json")
    @ResponseBody
    public BudgetTotal queryBudgetBa(@RequestParam("budgetNum") String budgetNum) {
        // Reads the same budget type 2 record that create and update check. This endpoint also
        // rejects a budget whose end time is already past, a test that create and update do not
        // make.
        CommonResultEntity<BudgetTotal> budgetRes = budgetTotalFacade.queryBudgetTotalByParamer(ImmutableMap.of("budgetNo", budgetNum, "budgetType", 2));
        if (budgetRes.getCode() == 0) {
            BudgetTotal budget = budgetRes.getBusinessObj();
            if (budget.getEndTime().before(DateTime.now().toDate())) {
                log.error("budget total expired,budgetId:{}", budget.getBudgetNo());
                throw new JsonResponseException("budget.expired");
            }
            // The full BudgetTotal is returned, not only the balance, so callers also receive its
            // end time and budget number.
            return budgetRes.getBusinessObj();
        } else {
            log.error("query budget total failed");
            throw new JsonResponseException("query.budget.failed");
        }
    }

    /**
     * 验证商铺优惠券是否满足创建条件
     *
     * @param couponDefinition
     */
    private void checkShopCoupon(CouponDefinition couponDefinition) {
        // Acts only when a shop id is already set. The shop's stored name replaces any name on the
        // definition, and a failed lookup aborts with the service's error key.
        if (couponDefinition.getShopId() != null) {
            Response<Shop> shopResponse = shopReadService.findById(couponDefinition.getShopId());
            if (!shopResponse.isSuccess()) {
                log.error("fail to find shop where shopId={}, error code:{}", couponDefinition.getShopId(), shopResponse.getError());
                throw new JsonResponseException(shopResponse.getError());
            }
            couponDefinition.setShopName(shopResponse.getResult().getName());
        }
    }

    /**
     * Acts only when an item id is set. The item must exist, a seller must own it, and no other
     * effective item coupon may exist for it. The definition's own id is passed, so an update is
     * not reported as a duplicate of itself. On success the item's shop and name are copied onto
     * the definition.
     */
    private void checkItemCoupon(CouponDefinition couponDefinition, User.TYPE userType) {
        Long itemId = couponDefinition.getItemId();
        if (itemId != null) {
            Response<Item> itemR = itemReadService.findItemById(itemId);
            if (!itemR.isSuccess()) {
                log.error("fail to find item by id {} when create coupons, error code:{}",
                        itemId, itemR.getError());
                throw new JsonResponseException(itemR.getError());
            }
            // Only sellers face the ownership test, which compares the definition's creator with
            // the item's userId. Admins and operators may attach any item.
            if (Objects.equal(userType, User.TYPE.SELLER)
                    && !Objects.equal(couponDefinition.getCreatorId(), itemR.getResult().getUserId())) {
                log.error("the item is not below the seller, itemId={}, userId={}", itemId, couponDefinition.getCreatorId());
                throw new JsonResponseException("coupon.item.notBelow");
            }
            Response<CouponDefinition> couponDefinitionR = couponDefinitionService.findEffectiveItemCouponDefinition(itemId, couponDefinition.getId());
            // A non-null result means another effective definition already targets this item,
            // which fails with coupon.item.id.duplicate.
            if (couponDefinitionR.getResult() != null) {
                log.error("item id {} effect item coupon def exist", itemId);
                throw new JsonResponseException("coupon.item.id.duplicate");
            }
            // The item's shop id and shop name replace any values checkShopCoupon set, so the item
            // decides the shop.
            Item item = itemR.getResult();
            couponDefinition.setShopId(item.getShopId());
            couponDefinition.setShopName(item.getShopName());
            couponDefinition.setItemName(item.getName());
        }
    }

    /**
     * 发布优惠券定义
     */
    @RequestMapping(value = "/{id}/release", method = RequestMethod.PUT, produces = "application/json")
    @ResponseBody
    public void releaseCouponDef(@PathVariable("id") Long couponDefId) {
        // The id comes from the URL path. The release and any permission rules are left to the
        // service, which receives the current user, and its error key is rethrown on failure.
        BaseUser currentUser = UserUtil.getCurrentUser();
        Response<Boolean> result = couponDefinitionService.releaseCouponDefinition(couponDefId, currentUser);
        if (!result.isSuccess()) {
            log.error("fail to release coupon def id={}, current user id={}, error code:{}",
                    couponDefId, currentUser.getId(), result.getError());
            throw new JsonResponseException(result.getError());
        }
    }


    private static class FatCouponDef implements Serializable {

        private static final long serialVersionUID = -4524602137113247469L;

        private String shopIds;

        private String itemIds;

        private CouponDefinition couponDefinition;

        public String getShopIds() {
            return shopIds;
        }

        public void setShopIds(String shopIds) {
            this.shopIds = shopIds;
        }

        public String getItemIds() {
            return itemIds;
        }

        public void setItemIds(String itemIds) {
            this.itemIds = itemIds;
        }

        public CouponDefinition getCouponDefinition() {
            return couponDefinition;
        }

        public void setCouponDefinition(CouponDefinition couponDefinition) {
            this.couponDefinition = couponDefinition;
        }
    }




    //*********************私有函数************************
    private boolean enoughBudgetMoney(CouponDefinition couponDefinition) {
        return false;
    }


    /**
     * Request body shared by /send and /batchsend. The controller reads only userIds, a
     * comma-separated list of numeric ids, and coupon, whose couponDefId selects the definition.
     */
    private static class BatchCoupon implements Serializable {
        private static final long serialVersionUID = 1183035434205082843L;
        private String userIds;
        private String nick;
        private String mobile;
        private String email;
        private Coupon coupon;

        public String getUserIds() {
            return userIds;
        }

        public void setUserIds(String userIds) {
            this.userIds = userIds;
        }

        public String getNick() {
            return nick;
        }

        public void setNick(String nick) {
            this.nick = nick;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public Coupon getCoupon() {
            return coupon;
        }

        public void setCoupon(Coupon coupon) {
            this.coupon = coupon;
        }
    }
}
