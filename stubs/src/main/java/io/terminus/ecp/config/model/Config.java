// Stand-in for the config-centre model: one key/value row, kept under a business type and a group.
package io.terminus.ecp.config.model;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class Config implements Serializable {
    private Long id;
    private String bizType;
    private String group;
    private String key;
    private String value;
    private String description;
    private Date createdAt;
    private Date updatedAt;
}
