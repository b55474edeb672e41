/*
 * Adds display values to a rebate merchant template. setRebateRatio parses the inherited
 * rebateRatio text into start and end ratio strings. The name getters translate plan type, status
 * and flow codes into labels through the constant classes. setRebateRatio must run before the
 * ratio getters return anything but null, since only it and their setters fill those fields.
 */
package cn.com.cyroza.admin.model;

import cn.com.cyroza.admin.util.ChangePriceUtil;
import cn.com.cyroza.rebate.constants.RebateFlow;
import cn.com.cyroza.rebate.constants.RebatePlanStatus;
import cn.com.cyroza.rebate.constants.RebatePlanType;
import cn.com.cyroza.rebate.constants.RebateType;
import cn.com.cyroza.rebate.model.plan.RebateMerchantTemplateDto;

import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

public class RebateMerchantTemplateDtoVo extends RebateMerchantTemplateDto {

    /**
     * When flow equals the sellerShare17Buy code, rebateRatio must be a JSON object keyed by the
     * codes of merchantShareBuy and merchantDistributionBuy, each value a "start-end" pair.
     * Otherwise rebateRatio itself must be a "start-end" pair such as "5-20". A missing key, a
     * value with no dash, or a non-integer part throws.
     */
    public void setRebateRatio(){
        if(RebateType.sellerShare17Buy.getCode()==this.getFlow()){
            Map<String,String> map = JSONObject.parseObject(this.getRebateRatio(),HashMap.class);
            String shareStr = map.get(RebateType.merchantShareBuy.getCode()+"");
            String distributionStr = map.get(RebateType.merchantDistributionBuy.getCode()+"");
            // After split("-"), index 0 is the start and index 1 the end, so each part must be a
            // plain non-negative integer for the indexes to line up.
            String[] shareRatio = shareStr.split("-");
            this.rebateStartRatio = getRebateRatioValue(Integer.valueOf(shareRatio[0]));
            this.rebateEndRatio = getRebateRatioValue(Integer.valueOf(shareRatio[1]));
            String[] distributionRatio = distributionStr.split("-");
            this.rebateDistributionStartRatio = getRebateRatioValue(Integer.valueOf(distributionRatio[0]));
            this.rebateDistributionEndRatio = getRebateRatioValue(Integer.valueOf(distributionRatio[1]));
        }else {
            String[] rebateRatio = this.getRebateRatio().split("-");
            this.rebateStartRatio = getRebateRatioValue(Integer.valueOf(rebateRatio[0]));
            this.rebateEndRatio = getRebateRatioValue(Integer.valueOf(rebateRatio[1]));
        }
    }

    /**
     * The int is turned into a double (5 becomes 5.0) and handed with 100.0 to
     * ChangePriceUtil.divStr, whose string result is returned unchanged.
     */
    public static String  getRebateRatioValue(int rebateRation){
        return ChangePriceUtil.divStr(Double.valueOf(String.valueOf(rebateRation)).doubleValue(),100.0);
    }

    /**
     * The three name getters compute labels from the current codes on every call and never read
     * the backing fields that their setters write.
     */
    public String getPlanTypeName() {
        return RebatePlanType.getLabel(this.getPlanType());
    }

    public String getStatusName() {
        return RebatePlanStatus.getLabel(this.getStatus());
    }

    public String getFlowName() {
        return RebateFlow.getLabel(this.getFlow());
    }

    /**
     * Formats validStartTime and validEndTime with the pattern yyyy-MM-dd HH:mm, joins them with a
     * dash, and stores the text in validTime, replacing any value set by setValidTime. A new
     * formatter is made on each call, so no formatter is shared across threads.
     */
    public String getValidTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        this.validTime = sdf.format(this.getValidStartTime())+"-"+sdf.format(this.getValidEndTime());
        return validTime;
    }

    private static final long serialVersionUID = 6368281302297890683L;

    private String planTypeName;
    private String statusName;
    private String flowName;
    private String validTime;
    private String rebateStartRatio;
    private String rebateEndRatio;
    private String rebateDistributionStartRatio;
    private String rebateDistributionEndRatio;
    private HashMap<String,Object> ratioMap;

    public HashMap<String,Object> getRatioMap() {
         return ratioMap;
    }

    public void setRatioMap(HashMap<String,Object> ratioMap) {
        this.ratioMap = ratioMap;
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

    public void setPlanTypeName(String planTypeName) {
        this.planTypeName = planTypeName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public void setFlowName(String flowName) {
        this.flowName = flowName;
    }

    public void setValidTime(String validTime) {
        this.validTime = validTime;
    }
}
