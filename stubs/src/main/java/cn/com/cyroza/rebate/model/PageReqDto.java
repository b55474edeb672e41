// Stand-in for the rebate centre's query base: the page asked for and the time span.
package cn.com.cyroza.rebate.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class PageReqDto implements Serializable {
    @JsonIgnore
    private Integer currentPage;
    @JsonIgnore
    private Integer pageSize;
    @JsonIgnore
    private Date startTime;
    @JsonIgnore
    private Date endTime;
}
