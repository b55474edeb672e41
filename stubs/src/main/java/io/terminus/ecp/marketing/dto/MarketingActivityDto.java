// Stand-in for the marketing centre's activity with the tool data bound to it.
package io.terminus.ecp.marketing.dto;

import io.terminus.ecp.marketing.model.MarketingActivity;
import io.terminus.ecp.marketing.model.MarketingToolData;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class MarketingActivityDto implements Serializable {
    private MarketingActivity marketingActivity;
    private List<MarketingToolData> toolDatas;
}
