// Stand-in for a category with its children.
package io.terminus.ecp.category.dto;

import io.terminus.ecp.category.model.BaseCategory;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class RichCategory implements Serializable {
    private BaseCategory parent;
    private List<BaseCategory> children;
}
