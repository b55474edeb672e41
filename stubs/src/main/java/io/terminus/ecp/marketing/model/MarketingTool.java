// Stand-in for the marketing centre's marketing tool (a way of marketing, e.g. discount or gift).
package io.terminus.ecp.marketing.model;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class MarketingTool implements Serializable {
    private Long id;
    private String name;
    private String code;
    private String description;
    /** Seller id of the owner; null for a tool every user may use. */
    private Long sellerId;
    private Date createdAt;
}
