// Stand-in for the rebate centre's rebate user query (cycle: the last so many days).
package cn.com.cyroza.rebate.model.rebatedetail;

import cn.com.cyroza.rebate.model.PageReqDto;

import java.io.Serializable;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class UserReqDto extends PageReqDto implements Serializable {
    private String userId;
    private Integer cycle;
}
