// Stand-in for the category centre's back (management) category.
package io.terminus.ecp.category.model;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class BackCategory extends BaseCategory {
    public enum LevelData {
        LEVELNULL(0), LEVELONE(1), LEVELTWO(2), LEVELTHREE(3);

        private final Integer flag;

        LevelData(Integer flag) {
            this.flag = flag;
        }

        public Integer getFlag() {
            return flag;
        }
    }
}
