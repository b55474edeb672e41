// Stand-in for the user centre's co-partner record.
package io.terminus.ecp.user.model;

import java.io.Serializable;

import lombok.Data;

@Data
public class CopartnerInfo implements Serializable {
    private Long id;
    private Long userId;
    private String name;
}
