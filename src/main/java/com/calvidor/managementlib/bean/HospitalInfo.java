/*
 * Holds one hospital's configuration: project code, display order, subnetwork id, config item id,
 * hospital id, several app and web URLs, advertisement and service tip text. It extends LitePal's
 * DataSupport, so instances can be saved to and queried from the local SQLite database, with the
 * private fields mapped to columns. It is also Serializable so it can be passed between
 * components.
 */
package com.calvidor.managementlib.bean;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/**
 * <医院信息>
 */
public class HospitalInfo extends DataSupport implements Serializable {
	private String ProjectCode;
	private int ShowOrder;
	private int OrgId;     // 医院子网ID
	private int ConfigItem;   // 使用configItemId转换项目名称
	private int HospitalId;
	private String HealthHouseAppUrl;
	private String Advertisement;
	private String ServiceTip;
	private String DoctorAppUrl;
	private String DoctorUrl;
	private String MonitorAppProjectCode; // 监护功能的医院项目编码
	private String MobileSiteUrl;         // 视频地址
	private String HospitalName;
	/**
	 * 显示顺序
	 * @return
	 */
	public int getShowOrder() {
		return ShowOrder;
	}
	public void setShowOrder(int ShowOrder) {
		this.ShowOrder = ShowOrder;
	}
	/**
	 * 医院子网ID
	 * @return
	 */
	public int getOrgId() {
		return OrgId;
	}
	public void setOrgId(int OrgId) {
		this.OrgId = OrgId;
	}
	/**
	 * 使用configItemId转换项目名称
	 * @return
	 */
	public int getConfigItem() {
		return ConfigItem;
	}
	public void setConfigItem(int ConfigItem) {
		this.ConfigItem = ConfigItem;
	}
	public String getProjectCode() {
		return ProjectCode;
	}
	public void setProjectCode(String projectCode) {
		ProjectCode = projectCode;
	}

	/**
	 * This is the only constructor and takes all thirteen fields in declaration order, so no
	 * no-argument constructor exists. Several arguments share a type (int or String), so passing
	 * them in the wrong order still compiles.
	 */
	public HospitalInfo(String projectCode, int showOrder, int orgId, int configItem, int hospitalId, String healthHouseAppUrl, String advertisement, String serviceTip, String doctorAppUrl, String doctorUrl, String monitorAppProjectCode, String mobileSiteUrl, String hospitalName) {
		ProjectCode = projectCode;
		ShowOrder = showOrder;
		OrgId = orgId;
		ConfigItem = configItem;
		HospitalId = hospitalId;
		HealthHouseAppUrl = healthHouseAppUrl;
		Advertisement = advertisement;
		ServiceTip = serviceTip;
		DoctorAppUrl = doctorAppUrl;
		DoctorUrl = doctorUrl;
		MonitorAppProjectCode = monitorAppProjectCode;
		MobileSiteUrl = mobileSiteUrl;
		HospitalName = hospitalName;
	}

	public int getHospitalId() {
		return HospitalId;
	}
	/**
	 * Returns the same field as getHospitalId; both spellings are public, so callers may use
	 * either.
	 */
	public int getHospitalID() {
		return HospitalId;
	}
	/**
	 * 用户所属医院的ID
	 * @param hospitalId
	 */
	public void setHospitalId(int hospitalId) {
		HospitalId = hospitalId;
	}
	/**
	 * 医院健康小屋的h5地址
	 * @return
	 */
	public Object getHealthHouseAppUrl() {
		// The declared return type is Object although the field is a String, so callers must cast
		// it or call toString to use it as text.
		return HealthHouseAppUrl;
	}
	public void setHealthHouseAppUrl(String healthHouseAppUrl) {
		HealthHouseAppUrl = healthHouseAppUrl;
	}
	/**
	 * 广告
	 * @return
	 */
	public String getAdvertisement() {
		return Advertisement;
	}
	public void setAdvertisement(String advertisement) {
		Advertisement = advertisement;
	}
	/**
	 * 离线服务
	 * @return
	 */
	public String getServiceTip() {
		return ServiceTip;
	}
	public void setServiceTip(String serviceTip) {
		ServiceTip = serviceTip;
	}
	/**
	 * 专科门诊h5地址
	 * @return
	 */
	public String getDoctorAppUrl() {
		return DoctorAppUrl;
	}
	public void setDoctorAppUrl(String doctorAppUrl) {
		DoctorAppUrl = doctorAppUrl;
	}
	/**
	 * 专科门诊攻端的地址
	 * @return
	 */
	public String getDoctorUrl() {
		return DoctorUrl;
	}
	public void setDoctorUrl(String doctorUrl) {
		DoctorUrl = doctorUrl;
	}
	/**
	 * 监护功能的医院项目编码
	 * @return
	 */
	public String getMonitorAppProjectCode() {
		return MonitorAppProjectCode;
	}
	public void setMonitorAppProjectCode(String monitorAppProjectCode) {
		MonitorAppProjectCode = monitorAppProjectCode;
	}
	/**
	 * 视频地址
	 * @return
	 */
	public String getMobileSiteUrl() {
		return MobileSiteUrl;
	}
	public void setMobileSiteUrl(String mobileSiteUrl) {
		MobileSiteUrl = mobileSiteUrl;
	}
	public String getHospitalName() {
		return HospitalName;
	}
	public void setHospitalName(String hospitalName) {
		HospitalName = hospitalName;
	}
}
