/*
 * Holds the display names of a three-level category path, from level one down to level three, as
 * independent Strings.
 */
package cn.com.cyroza.admin.model;

public class XpopCategoryName {

	/**
	 * Nothing ties the three levels together, so an unset level stays null while the others are
	 * filled.
	 */
	private String onelevelCategoryName;//一级品类名称
	private String twolevelCategoryName;//二级品类名称
	private String threelevelCategoryName;//三级品类名称
	
	public String getOnelevelCategoryName() {
		return onelevelCategoryName;
	}
	public void setOnelevelCategoryName(String onelevelCategoryName) {
		this.onelevelCategoryName = onelevelCategoryName;
	}
	public String getTwolevelCategoryName() {
		return twolevelCategoryName;
	}
	public void setTwolevelCategoryName(String twolevelCategoryName) {
		this.twolevelCategoryName = twolevelCategoryName;
	}
	public String getThreelevelCategoryName() {
		return threelevelCategoryName;
	}
	public void setThreelevelCategoryName(String threelevelCategoryName) {
		this.threelevelCategoryName = threelevelCategoryName;
	}
	
	
}
