/*
 * Holds the inputs of a rebate merchant template as a mutable bean: id, status, plan type, flow,
 * name, validity window, a rebate ratio range, a rebate level, a distribution ratio range and a
 * block of integer fields named tableNNN. No method validates, parses or converts anything. Every
 * setter stores the given value and every getter returns it, so a field that was never set reads
 * back as null. Numeric fields are boxed Integers and the times and ratios are Strings, so callers
 * must handle null and do any parsing themselves.
 */
package cn.com.cyroza.admin.model;

/**
 * Declares no constructor, so the implicit no-argument one is used and every field starts as null
 * until its setter runs.
 */
public class RebateMerchantTemplateFo {


    /**
     * Boxed like every numeric field here, so null, not zero, marks an id that was never supplied.
     */
    private Integer id;


    /**
     * 状态
     */
    private Integer status;


    /**
     * 计划类型
     */
    private Integer planType;

    /**
     * 计划流程
     */
    private Integer flow;

    /**
     * 计划名称
     */
    private String name;

    /**
     * 有效期开始时间
     */
    private String validStartTime;

    /**
     * 有效期截至时间
     */
    private String validEndTime;

    /**
     * The start and end ratios are kept as raw text; nothing here checks that they parse as
     * numbers or that the start is not above the end.
     */
    private String rebateStartRatio;

    private String rebateEndRatio;

    /**
     * 返利层级
     */
    private Integer rebateLevel;

    /**
     * The tableNNN fields form groups by their middle digit: 55x runs 0 to 5, 54x runs 0 to 4, 53x
     * 0 to 3, 52x 0 to 2 and 51x 0 to 1, so the group with middle digit n holds n+1 fields.
     * Nothing indexes them by number, so adding one means a new field plus its own getter and
     * setter.
     */
    private Integer table550;

    private Integer table551;

    private Integer table552;

    private Integer table553;

    private Integer table554;


    private Integer table555;


    private Integer table540;


    private Integer table541;

    private Integer table542;

    private Integer table543;

    private Integer table544;


    private Integer table530;


    private Integer table531;


    private Integer table532;


    private Integer table533;


    private Integer table520;

    private Integer table521;

    private Integer table522;


    private Integer table510;

    private Integer table511;


    /**
     * Like the rebate ratio pair, the distribution bounds are unparsed strings with no ordering
     * check.
     */
    private String rebateDistributionStartRatio;

    private String rebateDistributionEndRatio;


    /**
     * A separate pair after the distribution bounds, outside the 5xx groups.
     */
    private Integer table110;


    private Integer table111;


    /**
     * The accessors below are plain pass-throughs with no defaulting, so each getter returns
     * exactly what was last set, null included.
     */
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getPlanType() {
        return planType;
    }

    public void setPlanType(Integer planType) {
        this.planType = planType;
    }

    public Integer getFlow() {
        return flow;
    }

    public void setFlow(Integer flow) {
        this.flow = flow;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The validity times come back exactly as set; no date format is enforced or checked here.
     */
    public String getValidStartTime() {
        return validStartTime;
    }

    public void setValidStartTime(String validStartTime) {
        this.validStartTime = validStartTime;
    }

    public String getValidEndTime() {
        return validEndTime;
    }

    public void setValidEndTime(String validEndTime) {
        this.validEndTime = validEndTime;
    }

    public String getRebateStartRatio() {
        return rebateStartRatio;
    }

    public void setRebateStartRatio(String rebateStartRatio) {
        this.rebateStartRatio = rebateStartRatio;
    }

    public String getRebateEndRatio() {
        return rebateEndRatio;
    }

    public void setRebateEndRatio(String rebateEndRatio) {
        this.rebateEndRatio = rebateEndRatio;
    }

    /**
     * No range check applies, so a zero, negative or null level is stored as given.
     */
    public Integer getRebateLevel() {
        return rebateLevel;
    }

    public void setRebateLevel(Integer rebateLevel) {
        this.rebateLevel = rebateLevel;
    }

    /**
     * Each tableNNN getter and setter touches only its own field; setting table550 leaves the rest
     * of its group unchanged.
     */
    public Integer getTable550() {
        return table550;
    }

    public void setTable550(Integer table550) {
        this.table550 = table550;
    }

    public Integer getTable551() {
        return table551;
    }

    public void setTable551(Integer table551) {
        this.table551 = table551;
    }

    public Integer getTable552() {
        return table552;
    }

    public void setTable552(Integer table552) {
        this.table552 = table552;
    }

    public Integer getTable553() {
        return table553;
    }

    public void setTable553(Integer table553) {
        this.table553 = table553;
    }

    public Integer getTable554() {
        return table554;
    }

    public void setTable554(Integer table554) {
        this.table554 = table554;
    }

    public Integer getTable555() {
        return table555;
    }

    public void setTable555(Integer table555) {
        this.table555 = table555;
    }

    public Integer getTable540() {
        return table540;
    }

    public void setTable540(Integer table540) {
        this.table540 = table540;
    }

    public Integer getTable541() {
        return table541;
    }

    public void setTable541(Integer table541) {
        this.table541 = table541;
    }

    public Integer getTable542() {
        return table542;
    }

    public void setTable542(Integer table542) {
        this.table542 = table542;
    }

    public Integer getTable543() {
        return table543;
    }

    public void setTable543(Integer table543) {
        this.table543 = table543;
    }

    public Integer getTable544() {
        return table544;
    }

    public void setTable544(Integer table544) {
        this.table544 = table544;
    }

    public Integer getTable530() {
        return table530;
    }

    public void setTable530(Integer table530) {
        this.table530 = table530;
    }

    public Integer getTable531() {
        return table531;
    }

    public void setTable531(Integer table531) {
        this.table531 = table531;
    }

    public Integer getTable532() {
        return table532;
    }

    public void setTable532(Integer table532) {
        this.table532 = table532;
    }

    public Integer getTable533() {
        return table533;
    }

    public void setTable533(Integer table533) {
        this.table533 = table533;
    }

    public Integer getTable520() {
        return table520;
    }

    public void setTable520(Integer table520) {
        this.table520 = table520;
    }

    public Integer getTable521() {
        return table521;
    }

    public void setTable521(Integer table521) {
        this.table521 = table521;
    }

    public Integer getTable522() {
        return table522;
    }

    public void setTable522(Integer table522) {
        this.table522 = table522;
    }

    public Integer getTable510() {
        return table510;
    }

    public void setTable510(Integer table510) {
        this.table510 = table510;
    }

    public Integer getTable511() {
        return table511;
    }

    public void setTable511(Integer table511) {
        this.table511 = table511;
    }

    public String getRebateDistributionStartRatio() {
        return rebateDistributionStartRatio;
    }

    public void setRebateDistributionStartRatio(String rebateDistributionStartRatio) {
        this.rebateDistributionStartRatio = rebateDistributionStartRatio;
    }

    public String getRebateDistributionEndRatio() {
        return rebateDistributionEndRatio;
    }

    public void setRebateDistributionEndRatio(String rebateDistributionEndRatio) {
        this.rebateDistributionEndRatio = rebateDistributionEndRatio;
    }

    public Integer getTable110() {
        return table110;
    }

    public void setTable110(Integer table110) {
        this.table110 = table110;
    }

    public Integer getTable111() {
        return table111;
    }

    public void setTable111(Integer table111) {
        this.table111 = table111;
    }
}
