/*
 * Serializable bean that carries just the display name of one hospital (site).
 */
package com.calvidor.managementlib.bean;

import java.io.Serializable;

/**
 * <医院站点>
 */
public class HospitalSite implements Serializable {
	private static final long serialVersionUID = 1L;
	private String OrgName; // 医院（站点）名称

	public String getOrgName() {
		return OrgName;
	}

	public void setOrgName(String orgName) {
		OrgName = orgName;
	}
}
