// Stand-in for the CMS service's ztree node: categories, and metadata under their category.
package cn.com.mx.cms.dto.platform;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class ZtreeDto implements Serializable {
    private String id;
    @JsonProperty("pId")
    private String pId;
    private String name;
    @JsonProperty("isParent")
    private boolean isParent;
}
