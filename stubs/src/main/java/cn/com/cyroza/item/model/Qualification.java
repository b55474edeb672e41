// Stand-in for the item centre's qualification type: a document a seller must (isRequired 1) or may
// show for a back category, with the ids of its three levels (0 below the category's own level).
package cn.com.cyroza.item.model;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class Qualification implements Serializable {
    private Integer id;
    private String name;
    private Integer levelOne;
    private Integer levelTwo;
    private Integer levelThree;
    private Integer isRequired;
    private Integer isDisabled;
    private Integer isDelete;
    private Integer createId;
    private Integer updateId;
    private Date updateTime;
    private Integer categoryHiddenId;

    public enum DisabledFlagEnum {
        UNDISABLED(0), DISABLED(1);

        private final Integer flag;

        DisabledFlagEnum(Integer flag) {
            this.flag = flag;
        }

        public Integer getFlag() {
            return flag;
        }
    }
}
