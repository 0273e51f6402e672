/*
 * Holds one upgrade-check answer as eight String fields that fastjson maps to and from the
 * capitalized JSON keys named in each @JSONField annotation. Instances are built either empty, for
 * JSON binding to fill through the setters, or all at once through the full constructor. Equality
 * and hashing cover all eight fields, so two responses are equal only when every field matches,
 * with null matching only null.
 */
package com.calvidor.update.lib.bean;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * <p>Description: upgrade response data </p>
 *
 */
public class UpgradeResponseData
{
	/**
	 * Kept as a String rather than a boolean, so callers compare the raw text; the JSON key comes
	 * from the annotation name, not from the field name.
	 */
	@JSONField(name="Upgradesign")
	private String upgradesign;/**<<< flag for update >>>**/

	@JSONField(name="Guid")
	private String guid;/**<<< upgrde package guid (unique identification) >>>**/

	@JSONField(name="BusinessCode")
	private String businessCode;/**<<< held platform ID >>>**/

	@JSONField(name="BusinessType")
	private String businessType;/**<<< held platform type >>>**/

	@JSONField(name="BusinessName")
	private String businessName;/**<<< upgrade package program name >>>**/

	@JSONField(name="NewVersion")
	private String newVersion;/**<<< new version of the upgrade package >>>**/

	@JSONField(name="Describe")
	private String describe;/**<<< description of the upgrade of the update >>>**/

	/**
	 * The JSON key keeps its mixed casing exactly as written here; renaming the field leaves the
	 * key unchanged, but editing the annotation changes it.
	 */
	@JSONField(name="EnforceupGrade")
	private String enforceupGrade;/**<<< whether to force the update >>>**/

	/**
	 * Leaves every field null so a JSON binder can create the object first and set the fields
	 * afterwards.
	 */
	public UpgradeResponseData(){}

	public UpgradeResponseData(String upgradesign, String guid,
			String businessCode, String businessType, String businessName,
			String newVersion, String describe, String enforceupGrade) {
		super();
		this.upgradesign = upgradesign;
		this.guid = guid;
		this.businessCode = businessCode;
		this.businessType = businessType;
		this.businessName = businessName;
		this.newVersion = newVersion;
		this.describe = describe;
		this.enforceupGrade = enforceupGrade;
	}

	public String getUpgradesign() {
		return upgradesign;
	}

	public void setUpgradesign(String upgradesign) {
		this.upgradesign = upgradesign;
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public String getBusinessCode() {
		return businessCode;
	}

	public void setBusinessCode(String businessCode) {
		this.businessCode = businessCode;
	}

	public String getBusinessType() {
		return businessType;
	}

	public void setBusinessType(String businessType) {
		this.businessType = businessType;
	}

	public String getBusinessName() {
		return businessName;
	}

	public void setBusinessName(String businessName) {
		this.businessName = businessName;
	}

	public String getNewVersion() {
		return newVersion;
	}

	public void setNewVersion(String newVersion) {
		this.newVersion = newVersion;
	}

	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public String getEnforceupGrade() {
		return enforceupGrade;
	}

	public void setEnforceupGrade(String enforceupGrade) {
		this.enforceupGrade = enforceupGrade;
	}

	/**
	 * Folds the eight fields in a fixed order, multiplying the running value by 31 before adding
	 * each field's hash, with null adding 0. The int wraps on overflow, so an instance with all
	 * fields null hashes to 31^8 wrapped, which is -1807454463. Any field added to equals must
	 * also be added here, so that equal objects keep equal hashes.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((businessCode == null) ? 0 : businessCode.hashCode());
		result = prime * result
				+ ((businessName == null) ? 0 : businessName.hashCode());
		result = prime * result
				+ ((businessType == null) ? 0 : businessType.hashCode());
		result = prime * result
				+ ((describe == null) ? 0 : describe.hashCode());
		result = prime * result
				+ ((enforceupGrade == null) ? 0 : enforceupGrade.hashCode());
		result = prime * result + ((guid == null) ? 0 : guid.hashCode());
		result = prime * result
				+ ((newVersion == null) ? 0 : newVersion.hashCode());
		result = prime * result
				+ ((upgradesign == null) ? 0 : upgradesign.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Because the classes must match exactly, a subclass instance never equals a plain
		// UpgradeResponseData, even when every field is identical.
		if (getClass() != obj.getClass())
			return false;
		UpgradeResponseData other = (UpgradeResponseData) obj;
		// Each field below is checked the same null-safe way: two nulls count as a match,
		// otherwise String.equals decides, and the first mismatch returns false.
		if (businessCode == null) {
			if (other.businessCode != null)
				return false;
		} else if (!businessCode.equals(other.businessCode))
			return false;
		if (businessName == null) {
			if (other.businessName != null)
				return false;
		} else if (!businessName.equals(other.businessName))
			return false;
		if (businessType == null) {
			if (other.businessType != null)
				return false;
		} else if (!businessType.equals(other.businessType))
			return false;
		if (describe == null) {
			if (other.describe != null)
				return false;
		} else if (!describe.equals(other.describe))
			return false;
		if (enforceupGrade == null) {
			if (other.enforceupGrade != null)
				return false;
		} else if (!enforceupGrade.equals(other.enforceupGrade))
			return false;
		if (guid == null) {
			if (other.guid != null)
				return false;
		} else if (!guid.equals(other.guid))
			return false;
		if (newVersion == null) {
			if (other.newVersion != null)
				return false;
		} else if (!newVersion.equals(other.newVersion))
			return false;
		if (upgradesign == null) {
			if (other.upgradesign != null)
				return false;
		} else if (!upgradesign.equals(other.upgradesign))
			return false;
		return true;
	}

	/**
	 * Prints every field in declaration order for logging, with null fields shown as the text
	 * null.
	 */
	@Override
	public String toString() {
		return "UpgradeResponseData [upgradesign=" + upgradesign + ", guid="
				+ guid + ", businessCode=" + businessCode + ", businessType="
				+ businessType + ", businessName=" + businessName
				+ ", newVersion=" + newVersion + ", describe=" + describe
				+ ", enforceupGrade=" + enforceupGrade + "]";
	}

}
