/*
 * Holds one qualification row for display: its id, name, three industry-level names, update time
 * and two Integer flags. equals, hashCode and toString each read all eight fields through the
 * getters in the same order. Two objects are therefore equal, and hash alike, when every field
 * matches. canEqual lets a subclass decline equality with this type.
 */
package cn.com.cyroza.admin.model;

import java.util.Date;

/**
 * 资质展示Vo
 */
public class QualificationVo {

	/** 主键id */
	private Integer id;

	/** 资质名称 */
	private String name;
	
	/** 行业1级名称 */
	private String levelOneName;
	
	/** 行业2级名称 */
	private String levelTwoName;
	
	/** 行业3级名称 */
	private String levelThreeName;
	
	/** 更新时间 */
	private Date updateTime;
	
	/** 是否禁用 */
	private Integer isDisabled;
	
	/** 是否必填 */
	private Integer isRequired;

	public Integer getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getLevelOneName() {
		return levelOneName;
	}

	public String getLevelTwoName() {
		return levelTwoName;
	}

	public String getLevelThreeName() {
		return levelThreeName;
	}

	public Date getUpdateTime() {
		return updateTime;
	}

	public Integer getIsDisabled() {
		return isDisabled;
	}

	public Integer getIsRequired() {
		return isRequired;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setLevelOneName(String levelOneName) {
		this.levelOneName = levelOneName;
	}

	public void setLevelTwoName(String levelTwoName) {
		this.levelTwoName = levelTwoName;
	}

	public void setLevelThreeName(String levelThreeName) {
		this.levelThreeName = levelThreeName;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}

	public void setIsDisabled(Integer isDisabled) {
		this.isDisabled = isDisabled;
	}

	public void setIsRequired(Integer isRequired) {
		this.isRequired = isRequired;
	}

	/**
	 * Each field comparison is null-safe: two nulls match, a null against a non-null fails, and
	 * otherwise the values' own equals decides. updateTime is compared too, so two rows that
	 * differ only in update time are not equal.
	 */
	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (!(o instanceof QualificationVo)) {
			return false;
		}
		QualificationVo other = (QualificationVo) o;
		// Asking the other object's canEqual keeps equals symmetric. A subclass that overrides
		// canEqual to reject plain QualificationVo instances makes the result false in both
		// directions, even though the instanceof check above passed.
		if (!other.canEqual(this)) {
			return false;
		}
		Object thisId = getId();
		Object otherId = other.getId();
		if (thisId == null ? otherId != null : !thisId.equals(otherId)) {
			return false;
		}
		Object thisName = getName();
		Object otherName = other.getName();
		if (thisName == null ? otherName != null : !thisName.equals(otherName)) {
			return false;
		}
		Object thisLevelOneName = getLevelOneName();
		Object otherLevelOneName = other.getLevelOneName();
		if (thisLevelOneName == null ? otherLevelOneName != null : !thisLevelOneName.equals(otherLevelOneName)) {
			return false;
		}
		Object thisLevelTwoName = getLevelTwoName();
		Object otherLevelTwoName = other.getLevelTwoName();
		if (thisLevelTwoName == null ? otherLevelTwoName != null : !thisLevelTwoName.equals(otherLevelTwoName)) {
			return false;
		}
		Object thisLevelThreeName = getLevelThreeName();
		Object otherLevelThreeName = other.getLevelThreeName();
		if (thisLevelThreeName == null ? otherLevelThreeName != null
				: !thisLevelThreeName.equals(otherLevelThreeName)) {
			return false;
		}
		Object thisUpdateTime = getUpdateTime();
		Object otherUpdateTime = other.getUpdateTime();
		if (thisUpdateTime == null ? otherUpdateTime != null : !thisUpdateTime.equals(otherUpdateTime)) {
			return false;
		}
		Object thisIsDisabled = getIsDisabled();
		Object otherIsDisabled = other.getIsDisabled();
		if (thisIsDisabled == null ? otherIsDisabled != null : !thisIsDisabled.equals(otherIsDisabled)) {
			return false;
		}
		Object thisIsRequired = getIsRequired();
		Object otherIsRequired = other.getIsRequired();
		if (thisIsRequired == null ? otherIsRequired != null : !thisIsRequired.equals(otherIsRequired)) {
			return false;
		}
		return true;
	}

	/**
	 * Returns true for any QualificationVo, subclasses included; a subclass that adds its own
	 * fields would override this so that base instances no longer compare equal to it.
	 */
	public boolean canEqual(Object other) {
		return other instanceof QualificationVo;
	}

	/**
	 * Folds the same eight fields as equals with multiplier 31, counting a null as 0, so equal
	 * objects get equal hashes. The int products wrap: with every field null the result is 31^8
	 * wrapped to int, which is -1807454463.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		Object id = getId();
		result = result * prime + (id == null ? 0 : id.hashCode());
		Object name = getName();
		result = result * prime + (name == null ? 0 : name.hashCode());
		Object levelOneName = getLevelOneName();
		result = result * prime + (levelOneName == null ? 0 : levelOneName.hashCode());
		Object levelTwoName = getLevelTwoName();
		result = result * prime + (levelTwoName == null ? 0 : levelTwoName.hashCode());
		Object levelThreeName = getLevelThreeName();
		result = result * prime + (levelThreeName == null ? 0 : levelThreeName.hashCode());
		Object updateTime = getUpdateTime();
		result = result * prime + (updateTime == null ? 0 : updateTime.hashCode());
		Object isDisabled = getIsDisabled();
		result = result * prime + (isDisabled == null ? 0 : isDisabled.hashCode());
		Object isRequired = getIsRequired();
		result = result * prime + (isRequired == null ? 0 : isRequired.hashCode());
		return result;
	}

	/**
	 * Lists all eight fields by name. A null field prints as the text null, and updateTime uses
	 * Date's own toString.
	 */
	@Override
	public String toString() {
		return "QualificationVo(id=" + getId() + ", name=" + getName() + ", levelOneName=" + getLevelOneName()
				+ ", levelTwoName=" + getLevelTwoName() + ", levelThreeName=" + getLevelThreeName() + ", updateTime="
				+ getUpdateTime() + ", isDisabled=" + getIsDisabled() + ", isRequired=" + getIsRequired() + ")";
	}
}
