/*
 * Plain holder for one health home entry: a title, a second E-prefixed title, an icon name and a
 * URL. Unlike the other beans here, it does not implement Serializable.
 */
package com.calvidor.managementlib.bean;

/**
 * 健康首页接口参数
 */
public class HealthSummary {
	private String EHealthSummaryTitle;
	private String iconame;

	private String HealthSummaryTitle;
	private String HealthUrl;

	/**
	 * Arguments are not in field order: the title and URL come first, then the E-prefixed title
	 * and the icon name. All four are Strings, so swapping them still compiles.
	 */
	public HealthSummary(String healthSummaryTitle, String healthUrl, String eHealthSummaryTitle, String iconame) {
		super();
		this.EHealthSummaryTitle = eHealthSummaryTitle;
		HealthSummaryTitle = healthSummaryTitle;
		HealthUrl = healthUrl;
		this.iconame = iconame;
	}
	/**
	 * Leaves all four fields null.
	 */
	public HealthSummary() {
		super();
	}
	public String getEHealthSummaryTitle() {
		return EHealthSummaryTitle;
	}

	public void setEHealthSummaryTitle(String eHealthSummaryTitle) {
		EHealthSummaryTitle = eHealthSummaryTitle;
	}

	public String getIconame() {
		return iconame;
	}

	public void setIconame(String iconame) {
		this.iconame = iconame;
	}

	public String getHealthSummaryTitle() {
		return HealthSummaryTitle;
	}

	public void setHealthSummaryTitle(String healthSummaryTitle) {
		HealthSummaryTitle = healthSummaryTitle;
	}

	public String getHealthUrl() {
		return HealthUrl;
	}

	public void setHealthUrl(String healthUrl) {
		HealthUrl = healthUrl;
	}

}
