// Stand-in for the user centre's region (province, city or district) of the address picker.
package io.terminus.ecp.user.model;

import java.io.Serializable;

import lombok.Data;

@Data
public class Address implements Serializable {
    private Integer id;
    /** 0 for a province. */
    private Integer pid;
    private String name;
}
