/*
 * Admin-side subtype of the movie-ticket order DTO that adds no members of its own.
 */
package cn.com.cyroza.admin.model;

import com.gomeplus.movieticketapi.dto.MoiveTicketOrderDto;

public class MoiveTicketOrderVo  extends MoiveTicketOrderDto{
	private static final long serialVersionUID = -8336841060513590081L;

}
