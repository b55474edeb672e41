// Stand-in for a category with its children.
package io.terminus.ecp.category.dto;

import io.terminus.ecp.category.model.BaseCategory;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class RichCategory<T extends BaseCategory> implements Serializable {
    private T parent;
    private List<T> children;
}
