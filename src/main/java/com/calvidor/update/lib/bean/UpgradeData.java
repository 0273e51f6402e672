/*
 * Carries the client-side settings of an upgrade check: business identity, client type, the
 * installed version, the check and download addresses and the folder for downloaded files.
 * UpdatePortals fills it from update.xml and initialize arguments and hands it to the network
 * request and the update process factory. Parcelling writes and reads the nine strings in one
 * fixed order, so both sides must change together.
 */
package com.calvidor.update.lib.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 升级的基础信息数据对象
 */
public class UpgradeData implements Parcelable {
    /**
     * Filled from update.xml's BusinessCode key by UpdatePortals; no code here checks any field
     * for null or emptiness.
     */
    private String businessCode;
    private String projectcode;
    private String businessName;
    private String businessType;
    /**
     * Used only when no ClientType is set. UpdatePortals overwrites it from update.xml when that
     * gives one, and unparcelling replaces it too.
     */
    private String upgradeClientType = "2";
    /**
     * Compared against the server's version; when null or empty, UpdatePortals never starts an
     * update.
     */
    private String currentVersion;
    private String checkUrl;
    private String downloadUrl;
    // 下载更新文件保存的文件夹路径
    private String filePath;

    /**
     * Leaves every field null except upgradeClientType, which keeps its initializer.
     */
    public UpgradeData() {
        super();
    }

    /**
     * Sets every field, including upgradeClientType, so passing null here replaces the default
     * with null.
     */
    public UpgradeData(String businessCode, String projectcode, String businessName,
            String businessType, String upgradeClientType,
            String currentVersion, String checkUrl,
            String downloadUrl, String filePath) {
        super();
        this.businessCode = businessCode;
        this.projectcode = projectcode;
        this.businessName = businessName;
        this.businessType = businessType;
        this.upgradeClientType = upgradeClientType;

        this.currentVersion = currentVersion;
        this.checkUrl = checkUrl;
        this.downloadUrl = downloadUrl;
        this.filePath = filePath;
    }

    /**Start the upgrade Parcelable
     * 务必按照写入的顺序来读取
     */
    protected UpgradeData(Parcel in) {
        // Reads the nine strings in writeToParcel's order; swapping, for example, the
        // currentVersion and checkUrl reads would load each with the other's value.
        businessCode = in.readString();
        projectcode = in.readString();
        businessName = in.readString();
        businessType = in.readString();
        upgradeClientType = in.readString();

        currentVersion = in.readString();
        checkUrl = in.readString();
        downloadUrl = in.readString();
        filePath = in.readString();
    }

    /**
     * Android requires a public static field named CREATOR for unparcelling; it delegates to the
     * Parcel constructor.
     */
    public static final Creator<UpgradeData> CREATOR = new Creator<UpgradeData>() {
        @Override
        public UpgradeData createFromParcel(Parcel in) {
            return new UpgradeData(in);
        }

        @Override
        public UpgradeData[] newArray(int size) {
            return new UpgradeData[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    /**Start the upgrade Parcelable
     * 务必按照写入的顺序来写入
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null and readString returns it, so null fields survive a round trip;
        // adding a field means adding it here and in the Parcel constructor at the same position.
        dest.writeString(businessCode);
        dest.writeString(projectcode);
        dest.writeString(businessName);
        dest.writeString(businessType);
        dest.writeString(upgradeClientType);

        dest.writeString(currentVersion);
        dest.writeString(checkUrl);
        dest.writeString(downloadUrl);
        dest.writeString(filePath);
    }
    /**Stop the upgrade Parcelable*/

    public String getBusinessCode() {
        return businessCode;
    }

    public void setBusinessCode(String businessCode) {
        this.businessCode = businessCode;
    }

    public String getProjectcode() {
        return projectcode;
    }

    public void setProjectcode(String projectcode) {
        this.projectcode = projectcode;
    }

    public String getBusinessName() {
        return businessName;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    public String getBusinessType() {
        return businessType;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public String getUpgradeClientType() {
        return upgradeClientType;
    }

    public void setUpgradeClientType(String upgradeClientType) {
        this.upgradeClientType = upgradeClientType;
    }

    public String getCurrentVersion() {
        return currentVersion;
    }

    public void setCurrentVersion(String currentVersion) {
        this.currentVersion = currentVersion;
    }

    public String getCheckUrl() {
        return checkUrl;
    }

    public void setCheckUrl(String checkUrl) {
        this.checkUrl = checkUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    @Override
    public String toString() {
        // Lists all nine fields, URLs included, for logging.
        return "UpgradeData [businessCode=" + businessCode + ", projectcode="
                + projectcode + ", businessName=" + businessName
                + ", businessType=" + businessType + ", upgradeClientType="
                + upgradeClientType + ", currentVersion=" + currentVersion
                + ", checkUrl=" + checkUrl + ", downloadUrl=" + downloadUrl
                + ", filePath=" + filePath + "]";
    }
}
