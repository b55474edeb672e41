// Stand-in for the IM service's push message: title, content, type, target users and app
// versions (";"-separated), valid from startAt to endAt.
package com.gomeo2o.facade.im.entity;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class PushMessageInfoEntity implements Serializable {
    private Long id;
    private String title;
    private String content;
    private Integer messageType;
    private String pusher;
    private String startAt;
    private String endAt;
    private String url;
    private Integer userType;
    private String icon;
    private String mobile;
    private String appVersions;
    private Date createTime;
    private Date updateTime;
}
