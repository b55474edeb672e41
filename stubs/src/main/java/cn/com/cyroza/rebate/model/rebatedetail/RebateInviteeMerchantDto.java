// Stand-in for the rebate centre's merchant invited to settle in, with the rebates it earned its inviter.
package cn.com.cyroza.rebate.model.rebatedetail;

import cn.com.cyroza.rebate.model.PageReqDto;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class RebateInviteeMerchantDto extends PageReqDto implements Serializable {
    private Long id;
    private Integer inviteMenberId;
    private String inviteeId;
    private String inviteeNickname;
    private String inviteeMerchantName;
    private Date createTime;
    private Date checkinTime;
    /** Days from settling in to the rebate. */
    private Long days;
    private String planName;
    private List<RebateTradeDto> rebateTradeDtos;
}
