// Stand-in for the user centre's sub-domain: a domain name given to a shop or a user.
package io.terminus.ecp.user.model;

import java.io.Serializable;

import lombok.Data;

@Data
public class SubDomain implements Serializable {
    private Long id;
    private String value;
    private SubDomainType type;
    private Long targetId;
    private String desc;
}
