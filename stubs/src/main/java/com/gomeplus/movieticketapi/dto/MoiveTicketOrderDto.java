// Stand-in for the movie-ticket centre's order (amounts in cents).
package com.gomeplus.movieticketapi.dto;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class MoiveTicketOrderDto implements Serializable {
    private Long id;
    private String orderId;
    private Long userId;
    private Integer orderType;
    /** MovieTicketOrderStatusEnum code. */
    private Integer status;
    private String movieName;
    private String cinemaName;
    private Integer ticketCount;
    private Integer totalPrice;
    private Integer refundNumber;
    private Integer refundPrice;
    private Date refundTime;
    private Date createTime;
}
