// Stand-in for the rebate centre's query of the items a merchant already picked for a template.
package cn.com.cyroza.rebate.model.plan;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class ItemListReqDto implements Serializable {
    private Integer templateId;
    private String merchantId;
    private List<String> items;
}
