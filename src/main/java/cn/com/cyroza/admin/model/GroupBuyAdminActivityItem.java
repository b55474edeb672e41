/*
 * Extends the group-buy activity item with one extra Long count, sucessGroupBuyNum, held through a
 * plain getter and setter.
 */
package cn.com.cyroza.admin.model;

import com.gomeplus.groupbuy.model.ext.GroupBuyActivityItem;

public class GroupBuyAdminActivityItem extends GroupBuyActivityItem {

	private Long sucessGroupBuyNum;
    public Long getSucessGroupBuyNum() {
        return sucessGroupBuyNum;
    }

    public void setSucessGroupBuyNum(Long sucessGroupBuyNum) {
        this.sucessGroupBuyNum = sucessGroupBuyNum;
    }


}
