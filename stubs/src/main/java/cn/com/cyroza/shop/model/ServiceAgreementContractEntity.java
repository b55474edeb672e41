// Stand-in for the xpop record: a shop's signed technical-service agreement (id = contract id).
package cn.com.cyroza.shop.model;

import cn.com.cyroza.shop.dto.ContractProtocolDto;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class ServiceAgreementContractEntity implements Serializable {
    private Long id;
    private Long userId;
    private List<String> qualificationNameList;
    private String legalPersonFileFront;
    private String legalPersonFileReverse;
    private String managePersonFileFront;
    private String managePersonFileReverse;
    private String useFeeStr;
    private String cashDepositStr;
    private ContractProtocolDto contractProtocolDto;
}
