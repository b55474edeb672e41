// Stand-in for the rebate centre's merchant rebate template: a ratio range and level ratio maps merchants pick for their plans.
package cn.com.cyroza.rebate.model.plan;

import java.io.Serializable;
import java.util.Date;
import java.util.Map;

import lombok.Data;

@Data
public class RebateMerchantTemplateDto implements Serializable {
    private Integer id;
    private String name;
    private Integer status;
    private Integer planType;
    private Integer flow;
    private String createGomeId;
    private Date validStartTime;
    private Date validEndTime;
    private Integer calcNode;
    private Integer thawNode;
    private Map<Integer, Map<Integer, Integer>> ratioMaps;
    private Map<Integer, Map<Integer, Map<Integer, Integer>>> multiRatioMaps;
    private Integer rebateLevel;
    /** "start-end" in hundredths, or for flow 17 JSON of one such range per rebate type. */
    private String rebateRatio;
    private Integer rebateContext;
    private Date createTime;
    /** The ratio maps as text (flow 17: JSON of the maps per rebate type). */
    private String ratios;
}
