// Stand-in for the platform's back-office resource settings: the resource tree.
package io.terminus.ecp.web.common.component.rctl;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class ResCfg implements Serializable {
    private List<Res> resources;

    @Data
    public static class Res implements Serializable {
        private String key;
        private String name;
        private List<Res> children;
    }
}
