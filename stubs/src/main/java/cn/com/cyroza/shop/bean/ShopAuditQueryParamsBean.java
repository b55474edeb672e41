// Stand-in for the xpop query of shop audits; the admin reads none of its members.
package cn.com.cyroza.shop.bean;

import java.io.Serializable;

import lombok.Data;

@Data
public class ShopAuditQueryParamsBean implements Serializable {
}
