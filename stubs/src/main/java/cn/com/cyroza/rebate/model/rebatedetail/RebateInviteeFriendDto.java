// Stand-in for the rebate centre's friend invited to register, with the rebates it earned its inviter.
package cn.com.cyroza.rebate.model.rebatedetail;

import cn.com.cyroza.rebate.model.PageReqDto;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class RebateInviteeFriendDto extends PageReqDto implements Serializable {
    private Long id;
    private Integer inviteMemberId;
    private Integer memberId;
    private String memberNickname;
    private Date createTime;
    private Date registerTime;
    private String planName;
    private List<RebateTradeDto> rebateTradeDtos;
}
