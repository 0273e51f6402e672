/*
 * Describes one upgradable software package by identity, business type, version, checksum, packet
 * name and size, plus a flag for forced upgrade. ServerSettingBean holds a list of these. Every
 * field is a plain getter and setter pair with no validation, and values are returned exactly as
 * stored.
 */
package com.calvidor.zoneapp.bean;

import java.io.Serializable;

public class UpgradeSoftsBean implements Serializable {
    private String ProjectCode;
    private String SoftBusinessName;
    private String SoftBusinessType;
    private String Description;
    private String DeviceType;
    private String SoftVersion;
    private String SoftGUID;
    /**
     * Held as the string given; nothing here computes or compares a checksum.
     */
    private String MD5;
    private String UpgradePacketName;
    /**
     * Stored as a long, but setFileSize takes an int, so a value set through it is limited to the
     * int range (at most 2147483647 bytes, about 2 GiB) and is widened unchanged.
     */
    private long FileSize;
    /**
     * Kept as a raw int that is zero until set; no code here defines which values mean a forced
     * upgrade.
     */
    private int EnforceUPgrade;

    public int getEnforceUPgrade() {
        return EnforceUPgrade;
    }

    public void setEnforceUPgrade(int EnforceUPgrade) {
        this.EnforceUPgrade = EnforceUPgrade;
    }

    public long getFileSize() {
        return FileSize;
    }

    public void setFileSize(int FileSize) {
        this.FileSize = FileSize;
    }

    public String getUpgradePacketName() {
        return UpgradePacketName;
    }

    public void setUpgradePacketName(String UpgradePacketName) {
        this.UpgradePacketName = UpgradePacketName;
    }

    public String getMD5() {
        return MD5;
    }

    public void setMD5(String MD5) {
        this.MD5 = MD5;
    }

    public String getSoftGUID() {
        return SoftGUID;
    }

    public void setSoftGUID(String SoftGUID) {
        this.SoftGUID = SoftGUID;
    }

    public String getSoftVersion() {
        return SoftVersion;
    }

    public void setSoftVersion(String SoftVersion) {
        this.SoftVersion = SoftVersion;
    }

    public String getDeviceType() {
        return DeviceType;
    }

    public void setDeviceType(String DeviceType) {
        this.DeviceType = DeviceType;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String Description) {
        this.Description = Description;
    }

    public String getSoftBusinessName() {
        return SoftBusinessName;
    }

    public void setSoftBusinessName(String SoftBusinessName) {
        this.SoftBusinessName = SoftBusinessName;
    }

    public String getSoftBusinessType() {
        return SoftBusinessType;
    }

    public void setSoftBusinessType(String SoftBusinessType) {
        this.SoftBusinessType = SoftBusinessType;
    }

    public String getProjectCode() {
        return ProjectCode;
    }

    public void setProjectCode(String ProjectCode) {
        this.ProjectCode = ProjectCode;
    }
}
