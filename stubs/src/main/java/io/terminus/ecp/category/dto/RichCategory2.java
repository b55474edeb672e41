// Stand-in for a category tree node with its sub-trees.
package io.terminus.ecp.category.dto;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class RichCategory2<T> implements Serializable {
    private T node;
    private List<RichCategory2<T>> children;

    public static String getDesc() {
        return "后台类目";
    }

    public static String getFrontDesc() {
        return "前台类目";
    }
}
