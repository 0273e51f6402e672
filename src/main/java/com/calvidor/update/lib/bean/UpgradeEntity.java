/*
 * Describes an upgrade the server offers, together with the local download bookkeeping: version,
 * package URL, MD5, description, target file path and sizes. UpdatePortals stores one and compares
 * getVersion with the installed version. The entity converts both ways to a Parcel and to a
 * database row, through getContentValues and readFromCursor, and each mapping depends on a fixed
 * field order. The downloaded size it reports comes from the file on disk at call time, not from
 * the stored field.
 */
package com.calvidor.update.lib.bean;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.calvidor.update.lib.log.Logcat;

import java.io.File;

public class UpgradeEntity implements Parcelable {
    // table Upgrade
    private int mId = Integer.MIN_VALUE;
    private int mDeviceType;
    private int mBusinessType;
    private String mBusinessName;
    private String mVersion; // 更新的软件版本号
    private String mUrl;      // 更新的软件包地址
    private String mGuid;
    /**
     * Starts empty rather than null, unlike the other strings.
     */
    private String mFileId = "";
    private String mFilePath;  // 保存的文件路径
    private long mFileSize;
    private long mDownloadedSize; // 已下载的文件大小
    private String mMD5;
    private String mDesc; // 更新的软件描述
    /**
     * Not part of the Parcel, ContentValues or cursor mappings; only its accessors and toString
     * touch it.
     */
    private long mTmpDownloadedSize;
    /**
     * Kept as the raw string it was given; no code here interprets it.
     */
    private String enforceupgrade;

    public UpgradeEntity() {}

    /**
     * Reads fourteen values in the exact order writeToParcel writes them, going through the
     * setters.
     */
    private UpgradeEntity(Parcel in) {
        setId(in.readInt());
        setDeviceType(in.readInt());
        setBusinessType(in.readInt());
        setBusinessName(in.readString());
        setVersion(in.readString());
        setUrl(in.readString());
        setGuid(in.readString());
        setFileId(in.readString());
        setFilePath(in.readString());
        setFileSize(in.readLong());
        setDownloadedSize(in.readLong());
        setMD5(in.readString());
        setDesc(in.readString());
        setEnforceupgrade(in.readString());
    }

    public String getEnforceupgrade() {
        return enforceupgrade;
    }

    public void setEnforceupgrade(String enforceupgrade) {
        this.enforceupgrade = enforceupgrade;
    }

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public int getDeviceType() {
        return mDeviceType;
    }

    public void setDeviceType(int deviceType) {
        mDeviceType = deviceType;
    }

    public int getBusinessType() {
        return mBusinessType;
    }

    public void setBusinessType(int bizType) {
        mBusinessType = bizType;
    }

    public String getBusinessName() {
        return mBusinessName;
    }

    public void setBusinessName(String businessName) {
        mBusinessName = businessName;
    }

    public String getVersion() {
        return mVersion;
    }

    public void setVersion(String version) {
        mVersion = version;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public String getGuid() {
        return mGuid;
    }

    public void setGuid(String guid) {
        mGuid = guid;
    }

    public String getFileId() {
        return mFileId;
    }

    public void setFileId(String fileId) {
        mFileId = fileId;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public void setFilePath(String filePath) {
        mFilePath = filePath;
    }

    public long getFileSize() {
        return mFileSize;
    }

    public void setFileSize(long fileSize) {
        mFileSize = fileSize;
    }

    // Size of the file currently on disk, -1 if no path is set
    public long getDownloadedSize() {
        // Reads the length from disk on each call: with a path set but no file there, File.length
        // gives 0, so 0 and -1 mean different things to callers.
        String fielPath = getFilePath();
        long downloadfielsize ;
        if (fielPath==null){
            downloadfielsize = -1;
        }else{
            File file = new File(getFilePath());

            downloadfielsize = file.length();
            Logcat.i("UpgradeEntity","downloadfielsize:"+downloadfielsize);
        }
        return downloadfielsize;

    }

    /**
     * The value lands in mDownloadedSize, which getDownloadedSize does not read; only toString
     * shows it.
     */
    public void setDownloadedSize(long downloadedSize) {
        mDownloadedSize = downloadedSize;
    }

    public String getMD5() {
        return mMD5;
    }

    public void setMD5(String MD5) {
        mMD5 = MD5;
    }

    public String getDesc() {
        return mDesc;
    }

    public void setDesc(String desc) {
        mDesc = desc;
    }

    public long getmTmpDownloadedSize() {
        return mTmpDownloadedSize;
    }

    public void setmTmpDownloadedSize(long mTmpDownloadedSize) {
        this.mTmpDownloadedSize = mTmpDownloadedSize;
    }

    @Override
    public String toString() {
        return "UpgradeEntity [mId=" + mId + ", mDeviceType=" + mDeviceType
                + ", mBusinessType=" + mBusinessType + ", mBusinessName="
                + mBusinessName + ", mVersion=" + mVersion + ", mUrl=" + mUrl
                + ", mGuid=" + mGuid + ", mFileId=" + mFileId
                + ", mFilePath=" + mFilePath + ", mFileSize=" + mFileSize
                + ", mDownloadedSize=" + mDownloadedSize + ", mMD5=" + mMD5
                + ", mDesc=" + mDesc
                + ", mTmpDownloadedSize=" + mTmpDownloadedSize
                + ", enforceupgrade=" + enforceupgrade + "]";
    }

    /**
     * Unparcels through the private Parcel constructor.
     */
    public static Creator<UpgradeEntity> CREATOR = new Creator<UpgradeEntity>() {
        @Override
        public UpgradeEntity createFromParcel(Parcel in) {
            return new UpgradeEntity(in);
        }

        @Override
        public UpgradeEntity[] newArray(int size) {
            return new UpgradeEntity[size];
        }
    };

    // Database table operations, put the field to ContentValues.
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        if (getId() != Integer.MIN_VALUE) {
            values.put("ID", getId());
        }
        // BusinessName and mTmpDownloadedSize are not written to the row, so readFromCursor leaves
        // them unset.
        values.put("DeviceType", getDeviceType());
        values.put("BusinessType", getBusinessType());
        values.put("Version", getVersion());
        values.put("Url", getUrl());
        values.put("Guid", getGuid());
        values.put("FileID", getFileId());
        values.put("FilePath", getFilePath());
        values.put("FileSize", getFileSize());
        // Stores the file's length on disk at the time of the call, or -1 when there is no path.
        values.put("DownloadedSize", getDownloadedSize());
        values.put("MD5", getMD5());
        values.put("Desc", getDesc());
        values.put("enforceupgrade", getEnforceupgrade());

        return values;
    }

    // Database table operations, read from cursor into entity.
    public static UpgradeEntity readFromCursor(Cursor cursor){
        // Null yields null; otherwise the cursor must already sit on a row.
        if (cursor == null){
            return null;
        }
        UpgradeEntity entity = new UpgradeEntity();
        // Columns are read by position: 0 ID, 1 DeviceType, 2 BusinessType, 3 Version, 4 Url, 5
        // Guid, 6 FileID, 7 FilePath, 8 FileSize, 9 DownloadedSize, 10 MD5, 11 Desc, so a query
        // projection in another order shifts every value.
        int index = 0;
        entity.setId(cursor.getInt(index++));
        entity.setDeviceType(cursor.getInt(index++));
        entity.setBusinessType(cursor.getInt(index++));
        entity.setVersion(cursor.getString(index++));
        entity.setUrl(cursor.getString(index++));
        entity.setGuid(cursor.getString(index++));
        entity.setFileId(cursor.getString(index++));
        entity.setFilePath(cursor.getString(index++));
        entity.setFileSize(cursor.getLong(index++));
        // Goes into mDownloadedSize; a later getDownloadedSize still measures the file instead.
        entity.setDownloadedSize(cursor.getLong(index++));
        entity.setMD5(cursor.getString(index++));
        entity.setDesc(cursor.getString(index++));
        // Only enforceupgrade is looked up by column name, so its position in the row does not
        // matter.
        entity.setEnforceupgrade(cursor.getString(cursor.getColumnIndex("enforceupgrade")));

        return entity;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor: three ints, six strings, two longs, three
        // strings; BusinessName is parcelled here though the database row omits it.
        dest.writeInt(getId());
        dest.writeInt(getDeviceType());
        dest.writeInt(getBusinessType());
        dest.writeString(getBusinessName());
        dest.writeString(getVersion());
        dest.writeString(getUrl());
        dest.writeString(getGuid());
        dest.writeString(getFileId());
        dest.writeString(getFilePath());
        dest.writeLong(getFileSize());
        // Writes the on-disk length at the moment of parcelling, and the receiver stores it only
        // in mDownloadedSize.
        dest.writeLong(getDownloadedSize());
        dest.writeString(getMD5());
        dest.writeString(getDesc());
        dest.writeString(getEnforceupgrade());
    }

}
