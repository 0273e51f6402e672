/*
 * Groups the three parts of a server settings payload: hospital info, the upgrade server addresses
 * and the list of upgradable software entries. Each part is kept by reference and returned as set,
 * so a part that was never set stays null.
 */
package com.calvidor.zoneapp.bean;

import java.io.Serializable;
import java.util.List;

public class ServerSettingBean implements Serializable {
    private HospitalInfo HospitalInfo;
    private UpgradeSvrBean UpgradeSvr;
    private List<UpgradeSoftsBean> UpgradeSofts;

    public HospitalInfo getHospitalInfo() {
        return HospitalInfo;
    }

    public void setHospitalInfo(HospitalInfo HospitalInfo) {
        this.HospitalInfo = HospitalInfo;
    }

    public UpgradeSvrBean getUpgradeSvr() {
        return UpgradeSvr;
    }

    public void setUpgradeSvr(UpgradeSvrBean UpgradeSvr) {
        this.UpgradeSvr = UpgradeSvr;
    }

    public List<UpgradeSoftsBean> getUpgradeSofts() {
        return UpgradeSofts;
    }

    public void setUpgradeSofts(List<UpgradeSoftsBean> UpgradeSofts) {
        this.UpgradeSofts = UpgradeSofts;
    }
}
