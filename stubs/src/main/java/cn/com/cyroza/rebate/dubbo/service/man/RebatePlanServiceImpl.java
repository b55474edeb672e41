// Stand-in implementation of the rebate centre's plan and merchant template services over the
// RebatePlanDto, RebateMerchantTemplateDto and RebateEstimateDto records. New plans and templates
// wait for approval (2); approval passes (3) or rejects (4) them; approved ones are enabled (5) or
// disabled (6); deletion (-1) refuses enabled ones. Merchant plans (type 3) are the merchants'
// rules. A platform plan may not take a commodity another plan of its type and flow holds in the
// same period.
package cn.com.cyroza.rebate.dubbo.service.man;

import static cn.com.cyroza.rebate.constants.BaseConstants.NODE_ORDER_CREATED;
import static cn.com.cyroza.rebate.constants.BaseConstants.NODE_ORDER_FINISHED;
import static cn.com.cyroza.rebate.constants.BaseConstants.PLAN_STATUS_ADVISABLE;
import static cn.com.cyroza.rebate.constants.BaseConstants.PLAN_STATUS_APPROVED_DENY;
import static cn.com.cyroza.rebate.constants.BaseConstants.PLAN_STATUS_APPROVED_PASS;
import static cn.com.cyroza.rebate.constants.BaseConstants.PLAN_STATUS_DELETE;
import static cn.com.cyroza.rebate.constants.BaseConstants.PLAN_STATUS_DISABLE;
import static cn.com.cyroza.rebate.constants.BaseConstants.PLAN_STATUS_TO_APPROVE;

import cn.com.cyroza.rebate.constants.RebateType;
import cn.com.cyroza.rebate.model.CommonBoolResDto;
import cn.com.cyroza.rebate.model.persist.plan.RebatePlanCommodityPo;
import cn.com.cyroza.rebate.model.plan.ItemListReqDto;
import cn.com.cyroza.rebate.model.plan.MerchantTemplateListReqDto;
import cn.com.cyroza.rebate.model.plan.MerchantTemplateReqDto;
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

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;

import io.terminus.stubs.Records;
import io.terminus.stubs.Store;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;

@Service
public class RebatePlanServiceImpl implements IDubboRebatePlanService, IDubboRebateMerchantTemplateService {
    private static final int MERCHANT = 3;
    private static final List<Integer> APPROVED = Arrays.asList(PLAN_STATUS_APPROVED_PASS, PLAN_STATUS_ADVISABLE, PLAN_STATUS_DISABLE);

    private final Store<RebatePlanDto> plans;
    private final Store<RebateMerchantTemplateDto> templates;
    private final Store<RebateEstimateDto> estimates;

    public RebatePlanServiceImpl(Records records) {
        plans = records.of(RebatePlanDto.class);
        templates = records.of(RebateMerchantTemplateDto.class);
        estimates = records.of(RebateEstimateDto.class);
    }

    static boolean matches(Object wanted, Object value) {
        return wanted == null || String.valueOf(wanted).equals(String.valueOf(value));
    }

    static boolean holds(String text, String part) {
        return part == null || part.isEmpty() || text != null && text.contains(part);
    }

    static boolean live(Integer status) {
        return !Objects.equals(status, PLAN_STATUS_DELETE);
    }

    /** Whether a record's status fits a wanted one: 0 or none = any but deleted. */
    private static boolean status(Integer wanted, Integer status) {
        return wanted == null || wanted == 0 ? live(status) : wanted.equals(status);
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** Whether the periods meet (an open end meets everything). */
    static boolean overlaps(Date start, Date end, Date from, Date to) {
        return (start == null || to == null || !start.after(to)) && (end == null || from == null || !end.before(from));
    }

    private static <T> List<T> newestFirst(List<T> rows, Function<T, Integer> id) {
        rows.sort(Comparator.comparing(id, Comparator.nullsLast(Comparator.reverseOrder())));
        return rows;
    }

    private static CommonBoolResDto fail(String code, String message) {
        return CommonBoolResDto.fail(code, message);
    }

    /** Moves the records to the status, if it is one of the targets and every record is in one of the sources. */
    private static <T> CommonBoolResDto move(Store<T> store, List<Integer> ids, Integer to, List<Integer> targets,
                                             List<Integer> sources, Function<T, Integer> status, BiConsumer<T, Integer> set, String name) {
        if (to == null || !targets.contains(to)) {
            return fail("status.invalid", "目标状态无效: " + to);
        }
        List<T> rows = new ArrayList<>();
        for (Integer id : ids) {
            T row = store.get(id);
            if (row == null || !live(status.apply(row))) {
                return fail("not.found", name + "不存在: " + id);
            }
            if (!sources.contains(status.apply(row))) {
                return fail("status.not.allowed", name + id + "当前状态不能变为" + to);
            }
            rows.add(row);
        }
        rows.forEach(row -> set.accept(row, to));
        return CommonBoolResDto.ok();
    }

    private List<RebatePlanDto> findPlans(Predicate<RebatePlanDto> filter) {
        return newestFirst(plans.find(p -> live(p.getStatus()) && filter.test(p)), RebatePlanDto::getId);
    }

    // ---- plans ----

    @Override
    public PagedList<RebatePlanDto> getPlanList(PlanListReqDto req) {
        return CommonPagedList.of(newestFirst(plans.find(p -> status(req.getStatus(), p.getStatus())
                && (req.getPlanType() == null ? !Objects.equals(p.getPlanType(), MERCHANT) : req.getPlanType().equals(p.getPlanType()))
                && matches(req.getFlow(), p.getFlow()) && holds(p.getName(), req.getName())), RebatePlanDto::getId),
                req.getCurrentPage(), req.getPageSize());
    }

    @Override
    public RebatePlanDto getPlanDetail(RebatePlanDto plan) {
        return plans.get(plan.getId());
    }

    /** {level: id} of the commodities of the live plans that pass the filter. */
    List<Map<Integer, String>> scopes(Predicate<RebatePlanDto> filter) {
        List<Map<Integer, String>> scopes = new ArrayList<>();
        for (RebatePlanDto plan : findPlans(filter)) {
            if (plan.getPlanCommoditys() != null) {
                plan.getPlanCommoditys().forEach(c -> scopes.add(Collections.singletonMap(c.getType(), c.getId())));
            }
        }
        return scopes;
    }

    private CommonBoolResDto check(RebatePlanDto plan, Integer id) {
        if (plan.getValidStartTime() != null && plan.getValidEndTime() != null && plan.getValidEndTime().before(plan.getValidStartTime())) {
            return fail("plan.valid.time", "返利有效期的结束早于开始");
        }
        if (plan.getEstimateNo() != null && estimates.findOne(e -> plan.getEstimateNo().equals(e.getEstimateNo())) == null) {
            return fail("plan.estimate.not.found", "预算号不存在: " + plan.getEstimateNo());
        }
        if (plan.getPlanCommoditys() != null && !Objects.equals(plan.getPlanType(), MERCHANT)) {
            List<Map<Integer, String>> taken = scopes(p -> !Objects.equals(p.getId(), id)
                    && Objects.equals(p.getPlanType(), plan.getPlanType()) && Objects.equals(p.getFlow(), plan.getFlow())
                    && overlaps(p.getValidStartTime(), p.getValidEndTime(), plan.getValidStartTime(), plan.getValidEndTime()));
            for (RebatePlanCommodityPo c : plan.getPlanCommoditys()) {
                if (taken.contains(Collections.singletonMap(c.getType(), c.getId()))) {
                    return fail("plan.scope.taken", "商品已在同期其他计划的商品范围内: " + c.getId());
                }
            }
        }
        return null;
    }

    @Override
    public CommonBoolResDto addPlan(RebatePlanDto plan) {
        if (blank(plan.getName())) {
            return fail("plan.name.empty", "请填写计划名称");
        }
        if (!findPlans(p -> Objects.equals(p.getName(), plan.getName()) && Objects.equals(p.getPlanType(), plan.getPlanType())
                && matches(plan.getMerchantScopes(), p.getMerchantScopes())).isEmpty()) {
            return fail("plan.name.exists", "计划名称已存在: " + plan.getName());
        }
        if (plan.getTemplateId() != null && !Objects.equals(statusOf(templates.get(plan.getTemplateId())), PLAN_STATUS_ADVISABLE)) {
            return fail("plan.template.unusable", "返利模板不可用: " + plan.getTemplateId());
        }
        CommonBoolResDto failed = check(plan, null);
        if (failed != null) {
            return failed;
        }
        plan.setId(null);
        plan.setStatus(PLAN_STATUS_TO_APPROVE);
        plan.setCreateTime(plan.getCreateTime() == null ? new Date() : plan.getCreateTime());
        plan.setRatios(plan.getRatioMaps() == null ? null : plan.getRatioMaps().toString());
        plan.setRebateLevel(plan.getRebateLevel() == null ? 0 : plan.getRebateLevel());
        plan.setRebateRatio(plan.getRebateRatio() == null ? 0 : plan.getRebateRatio());
        plan.setRebateThreshold(plan.getRebateThreshold() == null ? 0 : plan.getRebateThreshold());
        plan.setCalcNode(plan.getCalcNode() == null ? NODE_ORDER_CREATED : plan.getCalcNode());
        plan.setThawNode(plan.getThawNode() == null ? NODE_ORDER_FINISHED : plan.getThawNode());
        plans.create(plan);
        return CommonBoolResDto.ok();
    }

    private static Integer statusOf(RebateMerchantTemplateDto template) {
        return template == null ? null : template.getStatus();
    }

    @Override
    public CommonBoolResDto updatePlan(RebatePlanDto plan) {
        RebatePlanDto stored = plans.get(plan.getId());
        if (stored == null || !live(stored.getStatus())) {
            return fail("plan.not.found", "返利计划不存在: " + plan.getId());
        }
        if (Objects.equals(stored.getStatus(), PLAN_STATUS_ADVISABLE)) {
            return fail("plan.enabled", "启用中的计划不能修改");
        }
        if (plan.getPlanCommoditys() != null && stored.getPlanCommoditys() != null) {
            List<RebatePlanCommodityPo> all = new ArrayList<>(stored.getPlanCommoditys());
            plan.getPlanCommoditys().stream().filter(c -> all.stream().noneMatch(s -> Objects.equals(s.getId(), c.getId())
                    && Objects.equals(s.getType(), c.getType()))).forEach(all::add);
            plan.setPlanCommoditys(all);
        }
        CommonBoolResDto failed = check(plan, plan.getId());
        if (failed != null) {
            return failed;
        }
        plan.setRatios(plan.getRatioMaps() == null ? null : plan.getRatioMaps().toString());
        plans.update(plan);
        return CommonBoolResDto.ok();
    }

    @Override
    public CommonBoolResDto activeOrInactivePlan(PlanReqDto req) {
        return move(plans, req.getIds(), req.getStatus(), Arrays.asList(PLAN_STATUS_ADVISABLE, PLAN_STATUS_DISABLE), APPROVED,
                RebatePlanDto::getStatus, RebatePlanDto::setStatus, "返利计划");
    }

    @Override
    public CommonBoolResDto approvePlan(PlanReqDto req) {
        return move(plans, req.getIds(), req.getStatus(), Arrays.asList(PLAN_STATUS_APPROVED_PASS, PLAN_STATUS_APPROVED_DENY),
                Arrays.asList(PLAN_STATUS_TO_APPROVE), RebatePlanDto::getStatus, RebatePlanDto::setStatus, "返利计划");
    }

    @Override
    public CommonBoolResDto delPlan(RebatePlanDto plan) {
        RebatePlanDto stored = plans.get(plan.getId());
        if (stored == null || !live(stored.getStatus())) {
            return fail("plan.not.found", "返利计划不存在: " + plan.getId());
        }
        if (Objects.equals(stored.getStatus(), PLAN_STATUS_ADVISABLE)) {
            return fail("plan.enabled", "启用中的计划不能删除");
        }
        stored.setStatus(PLAN_STATUS_DELETE);
        return CommonBoolResDto.ok();
    }

    @Override
    public RebatePlanDto getPlanByType(RebatePlanDto plan) {
        return findPlans(p -> Objects.equals(p.getStatus(), PLAN_STATUS_ADVISABLE) && !Objects.equals(p.getPlanType(), MERCHANT)
                && matches(plan.getFlow(), p.getFlow())).stream().findFirst().orElse(null);
    }

    @Override
    public List<RebatePlanDto> getPlanNameList() {
        List<RebatePlanDto> found = findPlans(p -> !Objects.equals(p.getPlanType(), MERCHANT));
        found.sort(Comparator.comparing(RebatePlanDto::getId));
        return found;
    }

    // ---- budgets ----

    private static String label(RebateEstimateDto e) {
        return e.getEstimateDate() + "/" + e.getName() + "/" + e.getAmountTotal() + "/" + e.getEstimateNo();
    }

    private List<RebateEstimateDto> findEstimates(Predicate<RebateEstimateDto> filter) {
        List<RebateEstimateDto> found = estimates.find(filter);
        found.sort(Comparator.comparing(RebateEstimateDto::getId));
        found.forEach(e -> e.setPlanList(findPlans(p -> Objects.equals(p.getEstimateNo(), e.getEstimateNo())).stream()
                .map(RebatePlanDto::getName).collect(Collectors.joining(","))));
        return found;
    }

    @Override
    public List<String> getAvailEstimateNo() {
        Date now = new Date();
        return findEstimates(e -> e.getValidEndTime() == null || !e.getValidEndTime().before(now)).stream()
                .filter(e -> e.getPlanList().isEmpty()).map(RebatePlanServiceImpl::label).collect(Collectors.toList());
    }

    @Override
    public CommonPagedList<RebateEstimateDto> getEstimateList(RebateEstimateDto req) {
        return CommonPagedList.of(findEstimates(e -> holds(e.getEstimateNo(), req.getEstimateNo())), req.getCurrentPage(), req.getPageSize());
    }

    @Override
    public List<String> getEstimateNoByDate(String estimateTime) {
        return findEstimates(e -> e.getEstimateDate() != null && estimateTime.startsWith(e.getEstimateDate())).stream()
                .map(RebatePlanServiceImpl::label).collect(Collectors.toList());
    }

    @Override
    public PagedList<RebateEstimateDto> estimateList(RebateEstimateDto req) {
        return CommonPagedList.of(findEstimates(e -> matches(req.getEstimateNo(), e.getEstimateNo())
                && (req.getEstimateDate() == null || e.getEstimateDate() != null && req.getEstimateDate().startsWith(e.getEstimateDate()))),
                req.getCurrentPage(), req.getPageSize());
    }

    // ---- merchant plans (rules) ----

    @Override
    public PagedList<RebatePlanDto> getMerchantPlanList(PlanListReqDto req) {
        return CommonPagedList.of(findPlans(p -> Objects.equals(p.getPlanType(), MERCHANT)
                && (holds(p.getMerchantScopes(), req.getContent()) || holds(p.getMerchantName(), req.getContent()))),
                req.getCurrentPage(), req.getPageSize());
    }

    @Override
    public CommonPagedList<RebatePlanDto> getXPOPPlanList(PlanListReqDto req) {
        return CommonPagedList.of(findPlans(p -> matches(req.getPlanType(), p.getPlanType()) && matches(req.getMerchantId(), p.getMerchantScopes())),
                req.getCurrentPage(), req.getPageSize());
    }

    @Override
    public CommonPagedList<RebatePlanCommodityDto> getCommodityList(PlanCommodityReqDto req) {
        RebatePlanDto plan = plans.get(req.getPlanId());
        List<RebatePlanCommodityDto> found = new ArrayList<>();
        if (plan != null && plan.getPlanCommoditys() != null) {
            plan.getPlanCommoditys().stream().filter(c -> holds(c.getName(), req.getName())).forEach(c -> {
                RebatePlanCommodityDto dto = new RebatePlanCommodityDto();
                dto.setId(c.getId());
                dto.setName(c.getName());
                dto.setType(c.getType());
                found.add(dto);
            });
        }
        return CommonPagedList.of(found, req.getCurrentPage(), req.getPageSize());
    }

    @Override
    public CommonBoolResDto activeOrInactiveRule(RuleReqDto req) {
        Integer to = Objects.equals(req.getStatus(), 1) ? PLAN_STATUS_ADVISABLE : Objects.equals(req.getStatus(), 2) ? PLAN_STATUS_DISABLE : null;
        List<Integer> ids = findPlans(p -> Objects.equals(p.getPlanType(), MERCHANT) && req.getMerchantId() != null
                && req.getMerchantId().equals(p.getMerchantScopes()) && APPROVED.contains(p.getStatus()))
                .stream().map(RebatePlanDto::getId).collect(Collectors.toList());
        if (ids.isEmpty()) {
            return fail("rule.not.found", "该商户没有审核通过的返利规则: " + req.getMerchantId());
        }
        return move(plans, ids, to, Arrays.asList(PLAN_STATUS_ADVISABLE, PLAN_STATUS_DISABLE), APPROVED,
                RebatePlanDto::getStatus, RebatePlanDto::setStatus, "返利规则");
    }

    @Override
    public CommonBoolResDto delRule(RebateRuleDto rule) {
        RebatePlanDto plan = plans.get(rule.getId());
        if (plan == null || !live(plan.getStatus()) || !Objects.equals(plan.getPlanType(), MERCHANT)) {
            return fail("rule.not.found", "返利规则不存在: " + rule.getId());
        }
        plan.setStatus(PLAN_STATUS_DELETE);
        return CommonBoolResDto.ok();
    }

    @Override
    public PagedList<RebateMerchantTemplateDto> getMerchantTemplateDetailList(MerchantTemplateListReqDto req) {
        return CommonPagedList.of(templates.find(t -> Objects.equals(t.getStatus(), PLAN_STATUS_ADVISABLE)), req.getCurrentPage(), req.getPageSize());
    }

    @Override
    public Set<String> getSelectedItems(ItemListReqDto req) {
        return findPlans(p -> matches(req.getTemplateId(), p.getTemplateId()) && matches(req.getMerchantId(), p.getMerchantScopes())
                && p.getPlanCommoditys() != null).stream().flatMap(p -> p.getPlanCommoditys().stream()).map(RebatePlanCommodityPo::getId)
                .filter(req.getItems()::contains).collect(Collectors.toSet());
    }

    @Override
    public CommonBoolResDto isExistPlanByTemplateId(int templateId) {
        return new CommonBoolResDto(!findPlans(p -> Objects.equals(p.getTemplateId(), templateId)
                && Objects.equals(p.getStatus(), PLAN_STATUS_ADVISABLE)).isEmpty(), null, null);
    }

    // ---- merchant templates ----

    private CommonBoolResDto fill(RebateMerchantTemplateDto t) {
        if (t.getValidStartTime() != null && t.getValidEndTime() != null && t.getValidEndTime().before(t.getValidStartTime())) {
            return fail("template.valid.time", "模板有效期的结束早于开始");
        }
        t.setRatios(RebateType.sellerShare17Buy.compare(t.getFlow()) && t.getMultiRatioMaps() != null
                ? JSON.toJSONString(t.getMultiRatioMaps(), SerializerFeature.WriteNonStringKeyAsString)
                : t.getRatioMaps() == null ? null : t.getRatioMaps().toString());
        return null;
    }

    @Override
    public CommonBoolResDto addTemplate(RebateMerchantTemplateDto template) {
        if (blank(template.getName())) {
            return fail("template.name.empty", "请填写模板名称");
        }
        if (templates.findOne(t -> live(t.getStatus()) && template.getName().equals(t.getName())) != null) {
            return fail("template.name.exists", "模板名称已存在: " + template.getName());
        }
        CommonBoolResDto failed = fill(template);
        if (failed != null) {
            return failed;
        }
        template.setId(null);
        template.setStatus(PLAN_STATUS_TO_APPROVE);
        template.setRebateLevel(template.getRebateLevel() == null ? 0 : template.getRebateLevel());
        templates.create(template);
        return CommonBoolResDto.ok();
    }

    @Override
    public CommonBoolResDto updateTemplate(RebateMerchantTemplateDto template) {
        RebateMerchantTemplateDto stored = templates.get(template.getId());
        if (stored == null || !live(stored.getStatus())) {
            return fail("template.not.found", "返利模板不存在: " + template.getId());
        }
        if (Objects.equals(stored.getStatus(), PLAN_STATUS_ADVISABLE)) {
            return fail("template.enabled", "启用中的模板不能修改");
        }
        CommonBoolResDto failed = fill(template);
        if (failed != null) {
            return failed;
        }
        templates.update(template);
        return CommonBoolResDto.ok();
    }

    @Override
    public CommonBoolResDto delTemplate(RebateMerchantTemplateDto template) {
        RebateMerchantTemplateDto stored = templates.get(template.getId());
        if (stored == null || !live(stored.getStatus())) {
            return fail("template.not.found", "返利模板不存在: " + template.getId());
        }
        if (Objects.equals(stored.getStatus(), PLAN_STATUS_ADVISABLE) || isExistPlanByTemplateId(stored.getId()).isResult()) {
            return fail("template.in.use", "模板启用中或有启用的计划在用，不能删除");
        }
        stored.setStatus(PLAN_STATUS_DELETE);
        return CommonBoolResDto.ok();
    }

    @Override
    public RebateMerchantTemplateDto getTemplateDetail(RebateMerchantTemplateDto template) {
        RebateMerchantTemplateDto stored = templates.get(template.getId());
        return stored == null || !live(stored.getStatus()) ? null : stored;
    }

    @Override
    public PagedList<RebateMerchantTemplateDto> getTemplateList(MerchantTemplateListReqDto req) {
        return CommonPagedList.of(newestFirst(templates.find(t -> status(req.getStatus(), t.getStatus())
                && (req.getFlow() == null || req.getFlow() == 0 || req.getFlow().equals(t.getFlow())) && holds(t.getName(), req.getName())),
                RebateMerchantTemplateDto::getId), req.getCurrentPage(), req.getPageSize());
    }

    @Override
    public CommonBoolResDto activeOrInactiveTemplate(MerchantTemplateReqDto req) {
        return move(templates, req.getIds(), req.getStatus(), Arrays.asList(PLAN_STATUS_ADVISABLE, PLAN_STATUS_DISABLE), APPROVED,
                RebateMerchantTemplateDto::getStatus, RebateMerchantTemplateDto::setStatus, "返利模板");
    }

    @Override
    public CommonBoolResDto approveTemplate(MerchantTemplateReqDto req) {
        return move(templates, req.getIds(), req.getStatus(), Arrays.asList(PLAN_STATUS_APPROVED_PASS, PLAN_STATUS_APPROVED_DENY),
                Arrays.asList(PLAN_STATUS_TO_APPROVE), RebateMerchantTemplateDto::getStatus, RebateMerchantTemplateDto::setStatus, "返利模板");
    }
}
