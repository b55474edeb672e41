// Stand-in for the member centre's app version record: a version of one app type with its
// package file, operator and description.
package cn.com.cyroza.user.model;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class PushAppVersionEntity implements Serializable {
    private Long id;
    private String version;
    private Integer appType;
    private String fileName;
    private String operator;
    private String description;
    private Date createTime;
}
