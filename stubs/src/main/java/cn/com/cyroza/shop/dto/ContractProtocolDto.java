// Stand-in for the xpop dto: the contract of a service agreement and its contracted categories.
package cn.com.cyroza.shop.dto;

import cn.com.cyroza.shop.model.ContractInfoEntity;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class ContractProtocolDto implements Serializable {
    private ContractInfoEntity contractInfo;
    private List<CtgyQualificationDto> ctgyQualifications;
}
