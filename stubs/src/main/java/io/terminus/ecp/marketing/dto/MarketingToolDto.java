// Stand-in for the marketing centre's tool with the data bound to its ways.
package io.terminus.ecp.marketing.dto;

import io.terminus.ecp.marketing.model.MarketingTool;
import io.terminus.ecp.marketing.model.MarketingToolData;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class MarketingToolDto implements Serializable {
    private MarketingTool marketingTool;
    private List<MarketingToolData> toolDatas;
}
