/*
 * Carries one exported expert row and also serves as its own comparator, ordering rows by
 * updateTime with the newest first and rows with no update time last. Only the two arguments are
 * compared, so the instance compare is called on plays no part.
 */
package cn.com.cyroza.admin.model;

import java.util.Comparator;
import java.util.Date;

import lombok.Data;

/**
 * 达人导出行; 作为比较器时按更新时间倒序 (最近更新的在前, 无更新时间的在后)
 */
@Data
public class ExpertToExcelVo implements Comparator<ExpertToExcelVo> {
    private long num;
    private Long userId;
    private String nickname;
    private String realName;
    private String mobile;
    private String expertType;
    private String expertCategory;
    private String selfIntroduction;
    private Date createTime;
    private Date updateTime;

    @Override
    public int compare(ExpertToExcelVo a, ExpertToExcelVo b) {
        // nullsLast wraps reverseOrder, so nulls stay at the end. For example, rows updated on day
        // 3, on day 1 and never sort as day 3, day 1, then the never-updated row.
        return Comparator.nullsLast(Comparator.<Date>reverseOrder()).compare(a.getUpdateTime(), b.getUpdateTime());
    }
}
