/*
 * Holds the project code and two server URLs for the upgrade service, a directory server and an
 * upgrade server, as plain strings stored and returned unchanged. ServerSettingBean embeds one of
 * these.
 */
package com.calvidor.zoneapp.bean;

import java.io.Serializable;

public class UpgradeSvrBean implements Serializable {
    private String ProjectCode;
    private String DirServerUrl;
    private String UpgradeServerUrl;

    public String getProjectCode() {
        return ProjectCode;
    }

    public void setProjectCode(String ProjectCode) {
        this.ProjectCode = ProjectCode;
    }

    public String getDirServerUrl() {
        return DirServerUrl;
    }

    public void setDirServerUrl(String DirServerUrl) {
        this.DirServerUrl = DirServerUrl;
    }

    public String getUpgradeServerUrl() {
        return UpgradeServerUrl;
    }

    public void setUpgradeServerUrl(String UpgradeServerUrl) {
        this.UpgradeServerUrl = UpgradeServerUrl;
    }
}
