/*
 * Stores one hospital's configuration (ids, display order, URLs, texts and a list of UrlBean
 * settings). Because it extends LitePal's DataSupport, it can be saved to and loaded from the
 * app's local database. Getters and setters move each field in and out unchanged. exchange()
 * copies the scalar fields into the managementlib class of the same simple name for code that
 * works with that type.
 */
package com.calvidor.zoneapp.bean;

import java.io.Serializable;
import java.util.ArrayList;

import org.litepal.crud.DataSupport;

public class HospitalInfo extends DataSupport implements Serializable {
	private int ShowOrder;
	private int OrgId;
	private int ConfigItem;
	private int HospitalId;
	private String HealthHouseAppUrl;
	private String Advertisement;
	private String ServiceTip;
	private String DoctorAppUrl;
	private String DoctorUrl;
	private String MonitorAppProjectCode;
	private String MobileSiteUrl;
	private String HospitalName;
	/**
	 * The setter keeps the caller's list itself and the getter hands that same list back, so
	 * changes made through either side are shared.
	 */
	private ArrayList<UrlBean> Settings;

	public int getShowOrder() {
		return ShowOrder;
	}

	public void setShowOrder(int ShowOrder) {
		this.ShowOrder = ShowOrder;
	}

	public int getOrgId() {
		return OrgId;
	}

	public void setOrgId(int OrgId) {
		this.OrgId = OrgId;
	}

	public int getConfigItem() {
		return ConfigItem;
	}

	public void setConfigItem(int ConfigItem) {
		this.ConfigItem = ConfigItem;
	}

	public int getHospitalId() {
		return HospitalId;
	}
	
	/**
	 * A second getter for the same HospitalId field that differs only in letter case; it returns
	 * exactly what getHospitalId() returns.
	 */
	public int getHospitalID() {
		return HospitalId;
	}

	public void setHospitalId(int HospitalId) {
		this.HospitalId = HospitalId;
	}

	public Object getHealthHouseAppUrl() {
		return HealthHouseAppUrl;
	}

	public void setHealthHouseAppUrl(String HealthHouseAppUrl) {
		this.HealthHouseAppUrl = HealthHouseAppUrl;
	}

	public String getAdvertisement() {
		return Advertisement;
	}

	public void setAdvertisement(String Advertisement) {
		this.Advertisement = Advertisement;
	}

	public String getServiceTip() {
		return ServiceTip;
	}

	public void setServiceTip(String ServiceTip) {
		this.ServiceTip = ServiceTip;
	}

	public String getDoctorAppUrl() {
		return DoctorAppUrl;
	}

	public void setDoctorAppUrl(String DoctorAppUrl) {
		this.DoctorAppUrl = DoctorAppUrl;
	}

	public String getDoctorUrl() {
		return DoctorUrl;
	}

	public void setDoctorUrl(String DoctorUrl) {
		this.DoctorUrl = DoctorUrl;
	}

	public String getMonitorAppProjectCode() {
		return MonitorAppProjectCode;
	}

	public void setMonitorAppProjectCode(String MonitorAppProjectCode) {
		this.MonitorAppProjectCode = MonitorAppProjectCode;
	}

	public String getMobileSiteUrl() {
		return MobileSiteUrl;
	}

	public void setMobileSiteUrl(String MobileSiteUrl) {
		this.MobileSiteUrl = MobileSiteUrl;
	}

	public String getHospitalName() {
		return HospitalName;
	}

	public void setHospitalName(String HospitalName) {
		this.HospitalName = HospitalName;
	}

	public ArrayList<UrlBean> getSettings() {
		return Settings;
	}

	public void setSettings(ArrayList<UrlBean> Settings) {
		this.Settings = Settings;
	}

	/**
	 * Builds the managementlib counterpart by passing the fixed string "0" first and then twelve
	 * fields in this exact positional order. Settings is not passed, so the UrlBean list does not
	 * carry over. Because the arguments are positional, reordering them here silently moves values
	 * into the wrong slots.
	 */
	public com.calvidor.managementlib.bean.HospitalInfo exchange() {
		return new com.calvidor.managementlib.bean.HospitalInfo("0",this.ShowOrder,this.OrgId,this.ConfigItem,this.HospitalId,this.HealthHouseAppUrl,this.Advertisement,
				this.ServiceTip,this.DoctorAppUrl,this.DoctorUrl,this.MonitorAppProjectCode,this.MobileSiteUrl,this.HospitalName);

	}
}
