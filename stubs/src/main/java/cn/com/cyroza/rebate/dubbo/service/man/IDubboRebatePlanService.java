// Stand-in for the rebate centre's plan service: platform and merchant plans, their commodities,
// budgets and the templates merchants pick (remote in the original platform).
package cn.com.cyroza.rebate.dubbo.service.man;

import cn.com.cyroza.rebate.model.CommonBoolResDto;
import cn.com.cyroza.rebate.model.plan.ItemListReqDto;
import cn.com.cyroza.rebate.model.plan.MerchantTemplateListReqDto;
import cn.com.cyroza.rebate.model.plan.PlanCommodityReqDto;
import cn.com.cyroza.rebate.model.plan.PlanListReqDto;
import cn.com.cyroza.rebate.model.plan.PlanReqDto;
import cn.com.cyroza.rebate.model.plan.RebateEstimateDto;
import cn.com.cyroza.rebate.model.plan.RebateMerchantTemplateDto;
import cn.com.cyroza.rebate.model.plan.RebatePlanCommodityDto;
import cn.com.cyroza.rebate.model.plan.RebatePlanDto;
import cn.com.cyroza.rebate.model.plan.RebateRuleDto;
import cn.com.cyroza.rebate.model.plan.RuleReqDto;
import cn.com.cyroza.rebate.page.PagedList;
import cn.com.cyroza.rebate.page.impl.CommonPagedList;

import java.util.List;
import java.util.Set;

public interface IDubboRebatePlanService {
    /** Platform plans (any type but 3, the merchants'). */
    PagedList<RebatePlanDto> getPlanList(PlanListReqDto req);

    RebatePlanDto getPlanDetail(RebatePlanDto plan);

    CommonBoolResDto addPlan(RebatePlanDto plan);

    CommonBoolResDto updatePlan(RebatePlanDto plan);

    /** Enables (5) or disables (6) approved plans. */
    CommonBoolResDto activeOrInactivePlan(PlanReqDto req);

    /** Passes (3) or rejects (4) plans waiting for approval. */
    CommonBoolResDto approvePlan(PlanReqDto req);

    CommonBoolResDto delPlan(RebatePlanDto plan);

    /** The newest enabled plan of the flow. */
    RebatePlanDto getPlanByType(RebatePlanDto plan);

    List<RebatePlanDto> getPlanNameList();

    /** Budgets not expired and not used by a plan, as "date/name/amount/number". */
    List<String> getAvailEstimateNo();

    /** Merchant plans whose shop id or name holds the content. */
    PagedList<RebatePlanDto> getMerchantPlanList(PlanListReqDto req);

    CommonPagedList<RebatePlanDto> getXPOPPlanList(PlanListReqDto req);

    CommonPagedList<RebatePlanCommodityDto> getCommodityList(PlanCommodityReqDto req);

    CommonBoolResDto activeOrInactiveRule(RuleReqDto req);

    CommonBoolResDto delRule(RebateRuleDto rule);

    CommonPagedList<RebateEstimateDto> getEstimateList(RebateEstimateDto req);

    /** The budgets of the date (year), as "date/name/amount/number". */
    List<String> getEstimateNoByDate(String estimateTime);

    PagedList<RebateEstimateDto> estimateList(RebateEstimateDto req);

    /** Enabled templates. */
    PagedList<RebateMerchantTemplateDto> getMerchantTemplateDetailList(MerchantTemplateListReqDto req);

    /** Of the given items, those the merchant already has in a plan on the template. */
    Set<String> getSelectedItems(ItemListReqDto req);

    /** Whether an enabled plan uses the template. */
    CommonBoolResDto isExistPlanByTemplateId(int templateId);
}
