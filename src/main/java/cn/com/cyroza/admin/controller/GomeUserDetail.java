/*
 * Serves the admin member-detail page as a Spring MVC controller under /api/user, answering ajax
 * calls about one member's profile, balances, coupons, orders, favorites, social links, addresses
 * and avatar. Each handler reads request parameters, calls one or more injected remote facades,
 * and treats a result code of 0 as success. The reply is repackaged either as a HashMap keyed
 * "result" (plus "total" or "count" for pages) or as a Response whose result holds data, true, or
 * an error message string. Handlers keep no state between calls; they share only the injected
 * services and printLog, which every handler uses for diagnostics.
 */
package cn.com.cyroza.admin.controller;

import cn.com.cyroza.admin.comm.Option;
import cn.com.cyroza.admin.model.ProductCollectionVo;
import cn.com.cyroza.admin.model.ShopCollectionVo;
import cn.com.cyroza.item.service.GomeItemReadService;
import cn.com.cyroza.trade.service.GomeTradeReadService;
import cn.com.cyroza.user.model.MemberGoodsFavorite;
import cn.com.cyroza.user.model.MemberShopFavorite;
import cn.com.cyroza.user.model.MemberThirdParty;
import cn.com.cyroza.user.model.UserModel;
import cn.com.cyroza.user.service.MemberAddressFacade;
import cn.com.cyroza.user.service.MemberGoodsFavoriteFacade;
import cn.com.cyroza.user.service.MemberProvinceFacade;
import cn.com.cyroza.user.service.MemberShopFavoriteFacade;
import cn.com.cyroza.user.service.UserBaseInfoFacade;
import cn.com.cyroza.user.service.UserEditFacade;
import cn.com.cyroza.user.v2.model.PersonalInfoVo;

import com.gomeo2o.common.entity.CommonResultEntity;
import com.gomeo2o.common.page.PageBean;
import com.gomeo2o.common.page.PageParam;
import com.gomeo2o.common.utils.Img;
import com.gomeo2o.facade.account.entity.AccountInfo;
import com.gomeo2o.facade.account.entity.ScoreDetail;
import com.gomeo2o.facade.account.service.AccountInfoFacade;
import com.gomeo2o.facade.account.service.RebateDetailFacade;
import com.gomeo2o.facade.account.service.ScoreDetailFacade;
import com.gomeo2o.facade.im.entity.ImUserassociationEntity;
import com.gomeo2o.facade.im.service.ImFacade;
import com.gomeo2o.facade.vshop.entity.VshopInfo;
import com.gomeo2o.facade.vshop.service.VshopFacade;
import com.gomeplus.venus.common.imageutil.IllegalExpressionException;
import com.gomeplus.venus.common.imageutil.UrlConverter;

import io.terminus.common.model.Paging;
import io.terminus.common.utils.BeanMapper;
import io.terminus.ecp.common.util.user.Base62;
import io.terminus.ecp.config.center.ConfigCenter;
import io.terminus.ecp.item.model.Item;
import io.terminus.ecp.marketing.dto.coupon.RichCouponDto;
import io.terminus.ecp.marketing.service.coupon.CouponService;
import io.terminus.ecp.trade.dto.RichOrderWithActions;
import io.terminus.ecp.user.dto.EcpLoginUser;
import io.terminus.ecp.user.model.Address;
import io.terminus.ecp.user.model.User;
import io.terminus.ecp.user.model.UserTradeInfo;
import io.terminus.pampas.common.BaseUser;
import io.terminus.pampas.common.Response;
import io.terminus.pampas.common.UserUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import joptsimple.internal.Strings;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MultipartFile;

/**
 * 会员详情相关ajax
 */

@Controller
@RequestMapping("/api/user")
public class GomeUserDetail {

    /**
     * Used directly by a few handlers and indirectly by printLog, which writes every message at
     * error level.
     */
    private static final Logger log = LoggerFactory.getLogger(GomeUserDetail.class);

    /**
     * Member service used by the detail, role, identity, attention, fans, third-party, password
     * and avatar handlers.
     */
    @Autowired
    private  UserBaseInfoFacade userBase;

    @Autowired
    private UserEditFacade userEditFacade;

    @Autowired
    private GomeItemReadService itemReadService;

    @Autowired
    private MemberGoodsFavoriteFacade memberGoodsFavoriteFacade;

    @Autowired
    private MemberShopFavoriteFacade memberShopFavoriteFacade;

    /**
     * Used both to return a member's own V shop and to resolve shop names for each favorite record
     * in the product and shop favorite lists.
     */
    @Autowired
    private  VshopFacade vshopFacade;

    @Autowired
    private  ScoreDetailFacade scoreDetailFacade;

    @Autowired
    private  RebateDetailFacade rebateDetailFacade;

    @Autowired
    private GomeTradeReadService tradeReadService;

    @Autowired
    private ImFacade imFacade;

    @Autowired
    private MemberAddressFacade memberAddressFacade;

    @Autowired
    private MemberProvinceFacade memberProvinceFacade;

    @Autowired
    private AccountInfoFacade accountInfoFacade;

    /**
     * Turns a stored image path into its full hashed location in getUserDetail.
     */
    @Autowired
    private UrlConverter urlConverter;

    /**
     * Supplies the "user.logo.default" value that resetDefaultPhoto writes as the member's image
     * path.
     */
    @Autowired
    private ConfigCenter configCenter;

    /**
     * Backs the /redpg handler, which pages coupons for a user built from just an id.
     */
    @Autowired
    private CouponService couponService;

    PageParam pageParam=new PageParam();

    int NumPerPage=10;
    /**
     * Passed as the whereFrom tag of printLog when the message comes from a member-service reply;
     * LOG_LOCAL tags messages produced inside this controller.
     */
    private static final String LOG_USER_SERVER="会员服务";
    private static final String LOG_LOCAL="当前类";


    //ajax请求用户详情
    @RequestMapping("/userdetail")
    @ResponseBody
    public HashMap<String, Object> getUserDetail(@RequestParam(required = true) Long userId) {
        // The map always carries "result": the member model on code 0, otherwise null.
        HashMap<String, Object> resMap=new HashMap<>();
        CommonResultEntity<UserModel> userModel=userBase.getUserInfoDetail(userId);
        if(userModel.getCode()==0) {
            UserModel user=userModel.getBusinessObj();
            try {
                // Replaces the stored path with its full hashed URL; if the converter throws
                // IllegalExpressionException, the error is logged and the original path is kept,
                // and the user is still returned.
                user.setImagePath(urlConverter.getHashedFullLocation(user.getImagePath()));
            } catch (IllegalExpressionException e) {
                log.error("getUserDetail,the user imagePath have error ,the exception is {},imagePath is {}",e,user.getImagePath());
            }
            // The recommender id is held as a decimal string, parsed with Long.valueOf and
            // re-encoded with Base62 before it is sent; null or empty values pass through
            // unchanged, and a non-numeric value throws NumberFormatException, which this method
            // does not catch.
            if(user.getRecommenderUserId()!=null && !user.getRecommenderUserId().equals("")){
                user.setRecommenderUserId(Base62.encoding(Long.valueOf(user.getRecommenderUserId())));
            }
            // Goes through printLog, so even this successful lookup is written at error level.
            printLog("getUserInfoDetail", LOG_LOCAL, "查询结果", user.toString());
            resMap.put("result", user);
        }
        else{
            resMap.put("result",null);
        }
        return resMap;
    }

    //ajax个人资料编辑
    @RequestMapping("/editinfo")
    @ResponseBody
    public HashMap<String,Object> editUserInfo(
            @RequestParam(required = true) Long userId,
            @RequestParam(required = false) String nikeName,
            @RequestParam(required = false) String email,
            @RequestParam(required = false) String userSign){
        // trim is used only for the emptiness test: null, "" and all-space nicknames such as "  "
        // are rejected with a prompt message, while an accepted nickname is stored as sent,
        // untrimmed.
        HashMap<String,Object> resMap=new HashMap<>();
        if(Strings.isNullOrEmpty(nikeName==null?nikeName:nikeName.trim())){
            this.printLog("editUserInfo,updatePersonalInfoVo",LOG_USER_SERVER,"昵称为空,昵称是：",nikeName);
            resMap.put("result","请输入昵称");
            return resMap;
        }
        // Only the nickname and signature are copied into the update object passed to the member
        // service.
        PersonalInfoVo user=new PersonalInfoVo();
        user.setNickname(nikeName);
        user.setUserSign(userSign);
        CommonResultEntity<Void> obj=userEditFacade.updatePersonalInfoVo(userId,user);
        // The result is true on success, otherwise the service message string, so callers must
        // distinguish a Boolean from a String.
        if(obj.getCode()==0){
            resMap.put("result",true);
        }else{
            this.printLog("editUserInfo,updatePersonalInfoVo",LOG_USER_SERVER,obj.getMessage()+","+obj.getCode(),userId+","+nikeName);
            resMap.put("result",obj.getMessage());
        }
        return resMap;
    }

    //ajax 获取角色
    public Integer getRole(Long memberId){
        CommonResultEntity<UserModel> commonResultEntity = userBase.getProfileUserInfoById(memberId);
        // Defaults to 1 when the lookup fails, returns no object, or the userType is null.
        int role=1;
        if( commonResultEntity.getCode()==0 && null!= commonResultEntity.getBusinessObj() && null!= commonResultEntity.getBusinessObj().getUserType() ){
            role= commonResultEntity.getBusinessObj().getUserType();
        }
        // Any userType other than 1 becomes 2, e.g. userType 3 gives role 2 and userType 1 stays
        // 1.
        if(role!=1){
            role=2;
        }
        return role;
    }

    //ajax验证身份
    @RequestMapping("/checkidentity")
    @ResponseBody
    public HashMap<String,Object> checkIdentity(@RequestParam(required = true) Long userId,
                                                @RequestParam(required = true) String identityStatus,
                                                @RequestParam(required = false) String identityFailReason){
        // Sends the new identity-verification status and optional failure reason for the member,
        // stamped with the id of the operator doing the check.
        HashMap<String,Object> resMap=new HashMap<>();
        this.printLog("updateIdentityVerifyStatus",LOG_LOCAL,"参数信息",userId+","+identityStatus+","+identityFailReason);
        UserModel user=new UserModel();
        user.setMemberId(userId);
        user.setIdentityVerifyStatus(identityStatus);
        user.setIdentityVerifyFailReason(identityFailReason);
        //获取当前用户
        BaseUser baseUser = UserUtil.getCurrentUser();
        // Expects a logged-in operator; the id is turned into a string by concatenation with "".
        user.setIdentityVerifyHandlerId(baseUser.getId()+"");
        CommonResultEntity<Integer> obj=userBase.updateIdentityVerifyStatus(user);
        if(obj.getCode()==0){
            // Logged only on success; a failure returns the service message without a log entry.
            this.printLog("updateIdentityVerifyStatus",LOG_USER_SERVER,obj.getMessage()+","+obj.getCode(),user.toString());
            resMap.put("result",true);
        }
        else {
            resMap.put("result",obj.getMessage());
        }
        return resMap;
    }

    //获取个人V店信息
    @RequestMapping("/vshopinfo")
    @ResponseBody
    public HashMap<String,Object> getVshopInfo(
            @RequestParam(required = true)Long userId){
        HashMap<String,Object> resMap=new HashMap<>();
        System.out.println("会员编号 ："+userId);
        // The vshop facade is keyed by a string, so the numeric user id is converted first; the
        // result is the shop info or null on a nonzero code.
        CommonResultEntity<VshopInfo> vshopObj=vshopFacade.queryVshopByuserId(String.valueOf(userId));
        if(vshopObj.getCode()==0){
            VshopInfo vshop=vshopObj.getBusinessObj();
            resMap.put("result",vshop);
        }
        else{
            resMap.put("result",null);
        }
        return resMap;
    }

    //查询国美币列表
    @RequestMapping("/gomeb")
    @ResponseBody
    public HashMap<String,Object> getGomebList(@RequestParam(required = true) int pageNo,
            @RequestParam(required = true) int pageSize,
            @RequestParam(required = true) Long userId) {
        // Returns one page of this user's records from the rebate-detail facade, filtered by a
        // "userId" entry in a parameter map.
        HashMap<String,Object> resMap=new HashMap<>();
        Map<String, Object> reqParam = new HashMap<>();
        reqParam.put("userId", userId);
        PageParam pageParam=new PageParam();
        // pageSize and pageNo go straight into a new local PageParam for this request; no bounds
        // are checked here.
        pageParam.setNumPerPage(pageSize);
        pageParam.setPageNum(pageNo);
        CommonResultEntity<PageBean> obj=rebateDetailFacade.queryRebateDetailByParamer(reqParam,pageParam);
        // On success "result" holds the page's record list and "total" its total count; on failure
        // they are null and 0.
        if(obj.getCode()==0){
            PageBean page=obj.getBusinessObj();
            resMap.put("result",page.getRecordList());
            resMap.put("total",page.getTotalCount());
        }else{
            resMap.put("result",null);
            resMap.put("total",0);
        }
        return resMap;
    }

    //国美币当前余额
    @RequestMapping("/gomebhome")
    @ResponseBody
    public HashMap<String,Object> getGomebHome(@RequestParam(required = true) Long userId){
        HashMap<String,Object> resMap=new HashMap<>();
        Map<String,Object> map=new HashMap<>();
        map.put("userId",userId);
        // The account lookup is driven by a map holding only "userId"; "result" is the account
        // info or null.
        CommonResultEntity<AccountInfo> obj=accountInfoFacade.queryAccountInfoByParamer(map);
        if(obj.getCode()==0){
            AccountInfo page=obj.getBusinessObj();
            resMap.put("result",page);
        }else{
            resMap.put("result",null);
        }
        return resMap;
    }

    //红包列表
    @RequestMapping("/redpg")
    @ResponseBody
    public HashMap<String,Object> getRedPackageList(
            @RequestParam(required = true) int pageNo,
            @RequestParam(required = true) int pageSize,
            @RequestParam(required = true) Long userId) {
        HashMap<String,Object> resMap=new HashMap<>();
        // pagingCoupon takes a User, so one is built with only its id set.
        User user = new User();
        user.setId(userId);
        Response<Paging<RichCouponDto>> obj = couponService.pagingCoupon(user, pageNo, pageSize);

        // A missing paging object or missing data list returns "result" false with no "count" key.
        if(null==obj.getResult() || null==obj.getResult().getData() ){
            this.printLog("getOrderList,viewOrders",LOG_LOCAL,"订单列表为空",userId+"");
            resMap.put("result",false);
            return resMap;
        }
        this.printLog("getRedPackageList,pagingCoupon",LOG_LOCAL,"红包列表,总数："+obj.getResult().getTotal(),userId+"");
        //收集返回值--红包列表处理
        resMap.put("count", obj.getResult().getTotal());
        resMap.put("result",obj.getResult().getData());
        return resMap;
    }

    //ajax 积分列表
    @RequestMapping("/jifen")
    @ResponseBody
    public HashMap<String,Object> getJifenList(
            @RequestParam(required = true) int pageNo,
            @RequestParam(required = true) int pageSize,
            @RequestParam(required = true) Long userId) {
        // Same page shape as /gomeb, but the filter is a ScoreDetail carrying the user id and the
        // call goes to the score-detail facade.
        HashMap<String,Object> resMap=new HashMap<>();
        PageParam pageParam=new PageParam();
        pageParam.setNumPerPage(pageSize);
        pageParam.setPageNum(pageNo);
        ScoreDetail scoreDetail = new ScoreDetail();
        scoreDetail.setUserId(userId);
        CommonResultEntity<PageBean> obj=scoreDetailFacade.queryScoreDetalList(pageParam,scoreDetail);
        if(obj.getCode()==0){
            PageBean page=obj.getBusinessObj();
            resMap.put("result",page.getRecordList());
            resMap.put("total",page.getTotalCount());
        }else{
            resMap.put("result",null);
            resMap.put("total",0);
        }
        return resMap;
    }

    //订单列表
    @RequestMapping("/order")
    @ResponseBody
    public Response getOrderList(
            @RequestParam(required = true) Long userId,Integer pageNo,Integer pageSize){
        // pageNo and pageSize are optional; when absent, concatenation turns them into the text
        // "null" in the parameter map.
        Response<Paging<RichOrderWithActions>>resps=new Response<>();
        EcpLoginUser user = new EcpLoginUser();
        user.setStatus(1);
        // The map values are strings: "userType" is "1", and "pageNo" and "size" carry the paging
        // values.
        Map<String ,Serializable> m = new HashMap<String,Serializable>();
        m.put("userType", String.valueOf(1));
        m.put("pageNo",pageNo+"");
        m.put("size",pageSize+"");
        Response<Paging<RichOrderWithActions>> res = tradeReadService.viewOrders(BeanMapper.map(user,cn.com.cyroza.trade.dto.userdto.EcpLoginUser.class), m);
        Paging<RichOrderWithActions> paging = res.getResult();

        // The same user object is given the member id, status 1 and type 1, then mapped with
        // BeanMapper into the trade module's EcpLoginUser class before viewOrders runs.
        user.setId(userId);
        user.setStatus(1);
        user.setType(1);
        try {
            resps = tradeReadService.viewOrders(BeanMapper.map(user,cn.com.cyroza.trade.dto.userdto.EcpLoginUser.class), m);
            // When no paging or no data comes back, the service's Response is returned with
            // success set to false.
            if (null == resps.getResult() || null == resps.getResult().getData()) {
                resps.setSuccess(false);
                this.printLog("getOrderList,viewOrders", LOG_LOCAL, "调用订单总数：0", userId + "," + pageNo + "," + pageSize);
            } else {
                //重新设置总数
                resps.setResult(new Paging<RichOrderWithActions>((long) resps.getResult().getTotal(), resps.getResult().getData()));
                // Logged on success too, with the total taken from the rebuilt Paging object.
                this.printLog("getOrderList,viewOrders", LOG_LOCAL, "调用订单总数：" + resps.getResult().getTotal(), userId + "," + pageNo + "," + pageSize);
            }
            return resps;
        } catch (Exception e) {
            // Any exception from the order call is caught; the response then has its result
            // cleared to null and is returned instead of propagating.
            e.printStackTrace();
            this.printLog("getOrderList,viewOrders", LOG_LOCAL, "调用订单异常", userId + "," + pageNo + "," + pageSize);
            resps.setResult(null);
            return resps;
        }
    }

    //ajax 获取产品收藏
    @RequestMapping("/product")
    @ResponseBody
    public HashMap<String,Object> getProductCollect(
            @RequestParam(required = true) int pageNo,
            @RequestParam(required = true) int pageSize,
            @RequestParam(required = true) Long userId){
        // Builds view objects for one page of product favorites, enriching each record with item
        // and shop details.
        HashMap<String,Object> resMap=new HashMap<>();
        List<ProductCollectionVo> list=new ArrayList<>();
        PageParam pageParam=new PageParam();
        pageParam.setNumPerPage(pageSize);
        pageParam.setPageNum(pageNo);
        // The favorites facade pages by user id; each record then costs two extra remote calls
        // (item and shop), so a page of 10 makes 20 lookups.
        CommonResultEntity<PageBean> obj=memberGoodsFavoriteFacade.listPage(pageParam,userId);
        if(obj.getCode()==0){
            PageBean page=obj.getBusinessObj();
            List<MemberGoodsFavorite> glist=page.getRecordList();
            for(MemberGoodsFavorite gvo:glist){
                ProductCollectionVo vo=new ProductCollectionVo();
                Response<Item> gobj=itemReadService.findItemById(gvo.getProductId());
                vo.setId(gvo.getId());
                vo.setCreateTime(gvo.getCreateTime());
                vo.setOperateId(gvo.getOperateId());
                vo.setProductId(gvo.getProductId());
                // The product name is set only when the item lookup returned a result; otherwise
                // it stays unset.
                if(null!=gobj&&null!=gobj.getResult())
                    vo.setProductName(gobj.getResult().getName());
                vo.setShopId(gvo.getShopId());
                CommonResultEntity<VshopInfo> shop = vshopFacade.queryVshopById(gvo.getShopId());
                // The shop name is left unset when the shop lookup or its object is missing,
                // whereas /shop falls back to "".
                if(null!=shop&&null!=shop.getBusinessObj())
                    vo.setShopName(shop.getBusinessObj().getVshopName());
                //-----商品下架表示
                if(null!=gobj&&null!=gobj.getResult()){
                // siteId is 1 when the item has no off-shelf time and 0 when it has one; the item
                // status and owner id are copied only when the item was found.
                if(gobj.getResult().getOffShelfAt() == null) {
                    vo.setSiteId(1);
                }else {
                    vo.setSiteId(0);
                }
                // sku is always sent as an empty string.
                vo.setSku("");
                vo.setStatus(gobj.getResult().getStatus());
                vo.setUserId(gobj.getResult().getUserId());
                }
                list.add(vo);
            }
            resMap.put("result",list);
            // The total comes from the favorites page and counts records whether or not their item
            // or shop was found.
            resMap.put("total",page.getTotalCount());
        }else{
            resMap.put("result",null);
            resMap.put("total",0);
        }
        return resMap;
    }

    //ajax 删除产品收藏
    @RequestMapping("/delproduct")
    @ResponseBody
    public Response deleteProductCollect(
            @RequestParam(required = true) Long pcId,
            @RequestParam(required = true) Long userId){
        // Requires a logged-in operator, whose id is passed to the favorites facade as a string.
        Response response=new Response();
        //获取当前用户
        BaseUser baseUser = UserUtil.getCurrentUser();
        if(null==baseUser){
            this.printLog("deleteProductCollect",LOG_LOCAL,"当前系统未登录","baseUser为空");
            // The not-logged-in case is reported through the result field as a message string, not
            // through an HTTP error.
            response.setResult("当前系统未登录");
            return response;
        }
        CommonResultEntity<Void> obj=memberGoodsFavoriteFacade.deleteGoodFavorite(pcId,userId,baseUser.getId()+"");
        // The result is true on success, otherwise the service message.
        if(obj.getCode()==0) {
            response.setResult(true);
            return response;
        }
        printLog("deleteGoodFavorite",LOG_USER_SERVER,obj.getMessage(),pcId+","+userId+","+baseUser.getId());
        response.setResult(obj.getMessage());
        return response;
    }

    //ajax 删除店铺收藏
    @RequestMapping("/delshop")
    @ResponseBody
    public Response deleteShopCollect(
            @RequestParam(required = true) Long scId,
            @RequestParam(required = true) Long userId){
        // Mirrors deleteProductCollect, but targets a shop favorite through the shop favorites
        // facade.
        Response response=new Response();
        //获取当前用户
        BaseUser baseUser = UserUtil.getCurrentUser();
        if(null==baseUser) {
            this.printLog("deleteShopCollect",LOG_LOCAL,"当前系统未登录","baseUser为空");
            response.setResult("当前系统未登录");
            return response;
        }
        CommonResultEntity<Void> obj=memberShopFavoriteFacade.deleteShopFavorite(scId,userId,baseUser.getId()+"");
        if(obj.getCode()==0){
            response.setResult(true);
            return response;
        }
        this.printLog("deleteShopFavorite",LOG_USER_SERVER,obj.getMessage(),scId+","+userId+","+baseUser.getId());
        response.setResult(obj.getMessage());
        return response;
    }

    //ajax  回显省市区
    @RequestMapping(value = "/areas", method = RequestMethod.GET)
    @ResponseBody
    public HashMap<String, Object> loadAddress(Integer parentId) {
        // parentId is optional and passed through as is; the facade returns the child areas of
        // that parent.
        CommonResultEntity<List<Address>> commonResultEntity = memberProvinceFacade.queryByParentId(parentId);
        HashMap<String,Object> map=new HashMap<>();
        List<Option> list=new ArrayList<>();
        if(commonResultEntity.getCode()==0){
            for(Address d:commonResultEntity.getBusinessObj()){
                // Each area becomes an Option with its id as a string value and its name as the
                // label.
                Option p=new Option(String.valueOf(d.getId()),d.getName());
                list.add(p);
            }
            printLog("queryByParentId",LOG_USER_SERVER,commonResultEntity.getBusinessObj().toString(),parentId+"");
        }
        // Runs on both paths; on a nonzero code the list stays empty and is still returned as
        // "result".
        printLog("queryByParentId",LOG_USER_SERVER,commonResultEntity.getMessage(),parentId+"");
        map.put("result",list);
        return map;
    }

    //ajax 获取店铺收藏
    @RequestMapping("/shop")
    @ResponseBody
    public HashMap<String,Object> getShopCollect(
            @RequestParam(required = true) int pageNo,
            @RequestParam(required = true) int pageSize,
            @RequestParam(required = true) Long userId){

        // Builds view objects for one page of shop favorites, adding each shop's name from a
        // per-record vshop lookup.
        HashMap<String,Object> resMap=new HashMap<>();
        List<ShopCollectionVo> list=new ArrayList<>();
        PageParam pageParam=new PageParam();
        pageParam.setNumPerPage(pageSize);
        pageParam.setPageNum(pageNo);
        CommonResultEntity<PageBean> obj=memberShopFavoriteFacade.listPage(pageParam,userId);
        if(obj.getCode()==0){
            PageBean page=obj.getBusinessObj();
            List<MemberShopFavorite> mlist=page.getRecordList();
            for(MemberShopFavorite mvo:mlist){
                ShopCollectionVo vo=new ShopCollectionVo();
                vo.setId(mvo.getId());
                vo.setShopId(mvo.getShopId());
                vo.setStatus(mvo.getStatus());
                vo.setOperateId(mvo.getOperateId());
                vo.setCreateTime(mvo.getCreateTime());
                CommonResultEntity<VshopInfo> objshop=vshopFacade.queryVshopById(mvo.getShopId());
                // The name is set only when the lookup code is 0 and a shop object exists;
                // otherwise it is "" so the field is never left null.
                if(objshop.getCode()==0&&(objshop.getBusinessObj())!=null){
                    vo.setShopName(objshop.getBusinessObj().getVshopName());
                }else {
                    vo.setShopName("");
                }
                list.add(vo);
            }
            resMap.put("result",list);
            resMap.put("total",page.getTotalCount());
        }else{
            resMap.put("result",null);
            resMap.put("total",0);
        }
        return resMap;
    }

    //会员关注接口（IM调用服务:getImFriend）
    @RequestMapping("/attentionlist")
    @ResponseBody
    public Response getAttentionList(
            @RequestParam(required = true) int pageNo,
            @RequestParam(required = true) int pageSize,
            @RequestParam(required = true) Long userId
    ) {
        // Lists the accounts this member follows, enriched with email and nickname.
        PageParam pageParam = new PageParam(pageNo, pageSize);
        Response resps=new Response();

        // The role from getRole (1 or 2) is sent with the user id so the IM service can select the
        // right relation set.
        int role=getRole(userId);
        ImUserassociationEntity imUserassociationEntity = new ImUserassociationEntity();
        imUserassociationEntity.setUserId(String.valueOf(userId));
        imUserassociationEntity.setRole(role);
        CommonResultEntity<PageBean> objfri = imFacade.getImFriend(pageParam, imUserassociationEntity );
        // On a nonzero code the Response is returned with its result unset.
        if(objfri.getCode()==0){
            PageBean fpage=objfri.getBusinessObj();
            List<ImUserassociationEntity> list=new ArrayList<>();
            for(int i=0;i<fpage.getRecordList().size();i++){
                ImUserassociationEntity obj=(ImUserassociationEntity)fpage.getRecordList().get(i);
                try{
                    // Each entry's user id is a string parsed as Long; a non-numeric id raises
                    // NumberFormatException, which is logged, and the entry is still added without
                    // email or name.
                    CommonResultEntity<UserModel> userObj2 = userBase.getUserInfoDetail(Long.parseLong(obj.getUserId()));
                    if(userObj2.getCode()==0&&userObj2.getBusinessObj()!=null){
                        obj.setEmail(userObj2.getBusinessObj().getEmail());
                        // The nickname from the user model is stored as the entry's user name.
                        obj.setUserName(userObj2.getBusinessObj().getNikeName());
                    }
                }
                catch (NumberFormatException e){
                    log.error("方法：getAttentionList，运营后台会员管理我的关注封装昵称和邮箱时出现异常");
                    log.error(e.getMessage(),e);
                    e.printStackTrace();
                }
                list.add(obj);
            }
            // The IM total is converted to Long for the Paging; the list keeps the IM order and
            // size.
            resps.setResult(new Paging<ImUserassociationEntity>(Long.valueOf(fpage.getTotalCount()),list));
        }
        return resps;
    }

    //会员粉丝接口
    @RequestMapping("/fanslist")
    @ResponseBody
    public Response getFansList(
            @RequestParam(required = true) int pageNo,
            @RequestParam(required = true) int pageSize,
            @RequestParam(required = true) Long userId
    ) {
        // Same flow as getAttentionList, but asks the IM facade for fans instead of followed
        // accounts.
        PageParam pageparam = new PageParam(pageNo, pageSize);
        Response resps=new Response();

        int role=getRole(userId);
        ImUserassociationEntity imUserassociationEntity = new ImUserassociationEntity();
        imUserassociationEntity.setUserId(String.valueOf(userId));
        imUserassociationEntity.setRole(role);
        CommonResultEntity<PageBean> objFans = imFacade.getImFans(pageparam, imUserassociationEntity );
        // On a nonzero code the Response is returned with its result unset.
        if(objFans.getCode()==0){
            PageBean spage=objFans.getBusinessObj();
            List<ImUserassociationEntity> list=new ArrayList<>();
            for(int i=0;i<spage.getRecordList().size();i++){
                ImUserassociationEntity obj=(ImUserassociationEntity)spage.getRecordList().get(i);
                try{
                    // Same parse-and-enrich step as in getAttentionList: a non-numeric id is
                    // logged and the entry is kept without email or name.
                    CommonResultEntity<UserModel> userObj2 = userBase.getUserInfoDetail(Long.parseLong(obj.getUserId()));
                    if(userObj2.getCode()==0&&userObj2.getBusinessObj()!=null){
                        obj.setEmail(userObj2.getBusinessObj().getEmail());
                        obj.setUserName(userObj2.getBusinessObj().getNikeName());
                    }
                }
                catch (NumberFormatException e){
                    log.error("方法：getFansList，运营后台会员管理我的粉丝封装昵称和邮箱时出现异常");
                    log.error(e.getMessage(),e);
                    e.printStackTrace();
                }
                list.add(obj);
            }
            // The IM total is converted to Long for the Paging of enriched fan entries.
            resps.setResult(new Paging<ImUserassociationEntity>(Long.valueOf(spage.getTotalCount()),list));
        }
        return resps;
    }

    //ajax 账户混合列表
    @RequestMapping("/acc")
    @ResponseBody
    public HashMap<String,Object> getAccList(@RequestParam(required = true) Long userId){
        // Always answers with "result" null; the user id is not used.
        HashMap<String,Object> resMap=new HashMap<>();
        //暂时设置为null
        resMap.put("result",null);
        return resMap;
    }


    /**
     * 查询收货地址列表
     *
     * @param memberId 会员ID
     * @return 地址列表
     */
    @RequestMapping(value = "/address", method = RequestMethod.GET, produces = "application/json")
    @ResponseBody
    public com.alibaba.dubbo.remoting.exchange.Response queryAdressList(@RequestParam(required = false) Long memberId) {
        // Returns the Dubbo exchange Response type rather than the Response used by the other
        // handlers.
        log.info("******queryAdressList会员列表查询******");

        // memberId is optional, so a null id is passed to the address facade as is.
        CommonResultEntity<List<UserTradeInfo>> crs = memberAddressFacade.getAddressByUserId(memberId);
        com.alibaba.dubbo.remoting.exchange.Response resps = new com.alibaba.dubbo.remoting.exchange.Response();
        // On code 0 the result is the address list; otherwise the result is false and the error
        // message is filled from the service.
        if (crs.getCode() == 0) {
            resps.setResult(crs.getBusinessObj());
            return resps;
        }
        // Writes the business object to standard output before the failure reply.
        System.out.println("******queryAdressList收获地址长度:"+crs.getBusinessObj());
        resps.setResult(false);
        resps.setErrorMessage(crs.getMessage());
        return resps;

    }
    /**
     * 删除收获地址
     *
     * @param memberId 会员ID
     * @return 删除结果
     */
    @RequestMapping(value = "/deleteaddress", method = RequestMethod.GET, produces = "application/json")
    @ResponseBody
    public Response deleteAddress(@RequestParam(required = false) Long memberId,Long addressId) {
        // Deletes one address of a member, reporting true, the service message, or a parameter
        // error.
        Response resps = new Response();
        this.printLog("deleteAddress",LOG_LOCAL,"删除收获地址",memberId+","+addressId);
        // The null checks come first because comparing a null Long with 0 would unbox it and throw
        // NullPointerException; both ids must be positive, so 0 or negative ids get the
        // parameter-error message.
        if(memberId!=null&&addressId!=null&&memberId>0&&addressId>0){
            CommonResultEntity<Void> crs = memberAddressFacade.deleteMemberAddress(memberId,addressId);
            if (crs.getCode() == 0) {
                resps.setResult(true);
                return resps;
            }
            this.printLog("deleteAddress,deleteMemberAddress",LOG_USER_SERVER,crs.getMessage()+","+crs.getCode(),memberId+","+addressId);
            resps.setResult(crs.getMessage());
            return resps;
        }
        resps.setResult("参数错误");
        return resps;
    }

    /**
     * 修改收获地址
     * @return 修改结果
     */
    @RequestMapping(value = "/updateaddress", method = RequestMethod.POST, produces = "application/json")
    @ResponseBody
    public Response updateAddress(@RequestBody UserTradeInfo userTradeInfo) {
        Response resps = new Response();
        this.printLog("updateAddress",LOG_LOCAL,"修改收获地址",userTradeInfo.toString());
        // Every listed field must be non-null: userId, mobile, name, and the id and name of
        // province, city and region; empty strings still pass this check.
        if(null==userTradeInfo||null==userTradeInfo.getUserId()||null==userTradeInfo.getMobile()||null==userTradeInfo.getName()
                ||null==userTradeInfo.getProvinceId()||null==userTradeInfo.getProvince()
                ||null==userTradeInfo.getCityId()||null==userTradeInfo.getCity()
                ||null==userTradeInfo.getRegionId()||null==userTradeInfo.getRegion()) {
            resps.setResult("请填写必填项");
            return resps;
        }
        // The whole body object is handed to the address facade; the result is true on success,
        // otherwise the service message.
        CommonResultEntity<Void> commonResultEntity=memberAddressFacade.updateMemberAddress(userTradeInfo);
        if(commonResultEntity.getCode()==0) {
            resps.setResult(true);
            return resps;
        }
        resps.setResult(commonResultEntity.getMessage());
        this.printLog("updateAddress,updateMemberAddress",LOG_USER_SERVER,commonResultEntity.getMessage()+","+commonResultEntity.getCode(),userTradeInfo.toString());
        return resps;
    }


    /**
     * 查询第三方用户信息
     *
     * @param memberId 会员ID
     * @return 第三方用户信息
     */
    @RequestMapping(value = "/thirdpartyuser", method = RequestMethod.GET, produces = "application/json")
    @ResponseBody
    public Response queryThirdParty(@RequestParam(required = false) Long memberId) {
        log.info("******queryThirdParty会员第三方******");

        // memberId is optional and sent to the member service as is.
        CommonResultEntity<MemberThirdParty> crs = userBase.getThirdPartyUserByMemberId(memberId);

        Response resps = new Response();
        // On a nonzero code the Response is returned with its result unset, carrying no error
        // message.
        if (crs.getCode() == 0) {
            resps.setResult(crs.getBusinessObj());
            return resps;
        }
        return resps;
    }

    /**
     * 初始化用户密码
     *
     * @param memberId 会员ID
     * @return 设置信息：成功时为新的随机密码
     */
    @RequestMapping(value = "/initpassword", method = RequestMethod.GET, produces = "application/json")
    @ResponseBody
    public Response initPassword(@RequestParam(required = false) Long memberId) {
        // The random UUID's 36-character text loses its four hyphens, leaving 32 hex characters,
        // of which the first 12 become the new password.
        String newPassword=UUID.randomUUID().toString().replace("-","").substring(0,12);
        CommonResultEntity<Void> crs = userBase.initialPassword(memberId,newPassword);

        Response resps = new Response();
        if (crs.getCode() == 0) {
            // The plain new password is returned only on success, so that this response is the one
            // place it appears; on failure the result is the service message.
            resps.setResult(newPassword);
            return resps;
        }
        resps.setResult(crs.getMessage());
        this.printLog("initialPassword",LOG_USER_SERVER,crs.getMessage(),memberId+"");
        return resps;
    }

    /**
     * 重新设置默认图片
     * @param memberId 会员ID
     * @return 设置信息
     */
    @RequestMapping(value = "/resetphoto", method = RequestMethod.GET, produces = "application/json")
    @ResponseBody
    public Response resetDefaultPhoto(@RequestParam(required = false) Long memberId) {
        // Writes the configured "user.logo.default" value as the member's image path.
        CommonResultEntity<Void> crs = userBase.updateUploadImagePath(memberId,configCenter.get("user.logo.default"));
        Response resps = new Response();
        if (crs.getCode() == 0) {
            resps.setResult(true);
            return resps;
        }
        resps.setResult(crs.getMessage());
        // The config key is read again here only for the log line.
        this.printLog("resetDefaultPhoto",LOG_USER_SERVER,crs.getMessage(),memberId+","+configCenter.get("user.logo.default"));
        return resps;
    }
    /**
     * 重新设置图片地址
     * @param memberId 会员ID
     * @return 设置信息
     */
    @RequestMapping(value = "/uploadimage", method = RequestMethod.POST, produces = "application/json")
    @ResponseBody
    public Response uploadImage(@RequestParam(required = false) Long memberId,String imagePath) {
        // Stores only the file-name part of the given image path as the member's image.
        Response resps = new Response();
        // Null or empty paths are rejected with a message before any service call.
        if(null==imagePath||"".equals(imagePath)) {
            resps.setResult("上传图片为空");
            this.printLog("uploadImage",LOG_USER_SERVER,"上传图片为空",memberId+","+imagePath);
            return resps;
        }
        // Only the segment after the last '/' is kept, e.g. "a/b/c.jpg" gives "c.jpg"; because
        // split drops trailing empty strings, "a/b/" gives "b".
        String[] imageUrl = imagePath.split("/");
        imagePath = imageUrl[imageUrl.length-1];
        CommonResultEntity<Void> crs = userBase.updateUploadImagePath(memberId,imagePath);

        if (crs.getCode() == 0) {
            resps.setResult(true);
            return resps;
        }
        resps.setResult(crs.getMessage());
        this.printLog("uploadImage",LOG_USER_SERVER,crs.getMessage(),memberId+","+imagePath);
        return resps;
    }

    /**
     * 上传会员图片
     * @param memberId 会员ID
     * @param photoFile 图片文件
     * @return 设置信息
     */
    @RequestMapping(value = "/uploadphoto", method = RequestMethod.POST)
    @ResponseBody
    public Response uploadPhoto(@RequestParam(required = true) Long memberId,@RequestParam(value ="uploadfile", required = true) MultipartFile photoFile){
        // Saves an uploaded file as the member's photo and records the saved URL.
        Response resps = new Response();
        // Answers with a message string when no file part is bound.
        if(null==photoFile) {
            this.printLog("uploadPhoto",LOG_LOCAL,"请选择上传文件","");
            resps.setResult("请选择上传文件");
            return resps;
        }
        try {
            // The size list [0, 260] is passed unchanged to Img.saveImgInputStream along with the
            // file's input stream.
            List<Integer> sizeList = new ArrayList<Integer>();
            sizeList.add(0);
            sizeList.add(260);
            String uploadImageUrl = Img.saveImgInputStream(photoFile.getInputStream(), sizeList);
            // A null URL from the image store is reported as an upload failure without touching
            // the member record.
            if(uploadImageUrl == null){
                resps.setResult("上传文件失败");
                return resps;
            }
            // The returned URL is stored whole, unlike uploadImage, which keeps only the last path
            // segment.
            CommonResultEntity<Void> crs = userBase.updateUploadImagePath(memberId,uploadImageUrl);
            if (crs.getCode() == 0) {
                resps.setResult(true);
                return resps;
            }
            resps.setResult(crs.getMessage());
            this.printLog("uploadPhoto",LOG_USER_SERVER,crs.getMessage(),memberId+","+uploadImageUrl);
        }
        catch (Exception e){
            this.printLog("uploadPhoto",LOG_LOCAL,e.getMessage(),"");
            resps.setResult(e.getMessage());
        }
        return resps;
    }

    /**
     * Joins the method name, source tag, message and parameters with "|" separators and logs the
     * line at error level whether the caller is tracing a success or a failure.
     */
    public void printLog(String methodName,String whereFrom,String msg,String params){
        log.error("方法名："+methodName+"|,异常来自:"+whereFrom+",|错误信息:"+msg+",|参数:"+params);
    }
}
