// Stand-in for the micro-shop centre's micro-shop of a member; its id is vshopId.
package com.gomeo2o.facade.vshop.entity;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class VshopInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private Long vshopId;
    private Long userId;
    private String vshopName;
    private String vshopIcon;
    private String vshopUrl;
    /** 1 open; other values closed or frozen. */
    private Integer status;
    private Date createTime;

    @JsonIgnore
    public Long getId() {
        return vshopId;
    }

    public void setId(Long id) {
        vshopId = id;
    }
}
