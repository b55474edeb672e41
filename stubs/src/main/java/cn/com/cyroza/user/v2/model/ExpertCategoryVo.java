// Stand-in for the member centre's expert category reference.
package cn.com.cyroza.user.v2.model;

import java.io.Serializable;

import lombok.Data;

@Data
public class ExpertCategoryVo implements Serializable {
    private Long id;
}
