// Stand-in for the user centre's delivery address of a member.
package io.terminus.ecp.user.model;

import java.io.Serializable;

import lombok.Data;

@Data
public class UserTradeInfo implements Serializable {
    private Long id;
    private Long userId;
    private String name;
    private String mobile;
    private Integer provinceId;
    private String province;
    private Integer cityId;
    private String city;
    private Integer regionId;
    private String region;
    private String street;
}
