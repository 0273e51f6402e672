/*
 * Describes one upgradable item: a device or business subsystem with its version, download
 * location, file details, checksum, description and constraints. It converts the item to and from
 * two other forms. getContentValues and readFromCursor map it to and from a database row.
 * writeToParcel and the private Parcel constructor, reached through CREATOR, pass it between
 * Android components. The column order that readFromCursor expects must match the query, and the
 * parcel's write order must match its read order.
 */
package com.calvidor.managementlib.upgrade;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.calvidor.managementlib.log.Logcat;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UpgradeEntity implements Parcelable {
	/**
	 * Integer.MIN_VALUE marks an entity that has no ID yet; getContentValues then leaves the ID
	 * key out entirely.
	 */
	private int mId = Integer.MIN_VALUE;
	private int mDeviceType;
	private int mBusinessType;
	private String mBusinessName;
	private String mVersion;
	private String mUrl;
	private String mGuid;
	private String mFileId = "";
	private String mFilePath;
	private long mFileSize;
	private long mDownloadedSize;
	private String mMD5;
    private String enforceupgrade;

	private String mDesc;

	private List<UpgradeConstraint> mConstraints;

	public UpgradeEntity() {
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
		this.mId = id;
	}

	public int getDeviceType() {
		return mDeviceType;
	}

	public void setDeviceType(int deviceType) {
		this.mDeviceType = deviceType;
	}

	public int getBusinessType() {
		return mBusinessType;
	}

	public void setBusinessType(int bizType) {
		this.mBusinessType = bizType;
	}

	public String getBusinessName() {
		return mBusinessName;
	}

	public void setBusinessName(String businessName) {
		this.mBusinessName = businessName;
	}

	public String getVersion() {
		return mVersion;
	}

	public void setVersion(String version) {
		this.mVersion = version;
	}

	public String getUrl() {
		return mUrl;
	}

	public void setUrl(String url) {
		this.mUrl = url;
	}

	public String getGuid() {
		return mGuid;
	}

	public void setGuid(String guid) {
		this.mGuid = guid;
	}

	public String getFileId() {
		return mFileId;
	}

	public void setFileId(String fileId) {
		this.mFileId = fileId;
	}

	public String getFilePath() {
		return mFilePath;
	}

	public void setFilePath(String filePath) {
		this.mFilePath = filePath;
	}

	public long getFileSize() {
		return mFileSize;
	}

	public void setFileSize(long fileSize) {
		this.mFileSize = fileSize;
	}

	// 已下载大小取自本地文件的实际长度，无路径时为 -1
	public long getDownloadedSize() {
		long fileValue=-1;
	    String filePath=getFilePath();
        if(filePath!=null) {
            File file = new File(filePath);
	        // File.length gives 0 when the path names no existing file. So an empty or stale path
	        // yields 0 rather than -1, and only a null path gives -1.
	        fileValue=file.length();
            Logcat.i("UpgradeEntity", "downloadfielsize:" + fileValue);
            return fileValue;
        }
        return -1;
	}

	public void setDownloadedSize(long downloadedSize) {
		this.mDownloadedSize = downloadedSize;
	}

	public String getMD5() {
		return mMD5;
	}

	public void setMD5(String mD5) {
		this.mMD5 = mD5;
	}

	public String getDesc() {
		return mDesc;
	}

	public void setDesc(String desc) {
		this.mDesc = desc;
	}

	public List<UpgradeConstraint> getConstraints() {
		return mConstraints;
	}

	public void setConstraints(List<UpgradeConstraint> constraints) {
		this.mConstraints = constraints;
	}

	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();
		if (this.getId() != Integer.MIN_VALUE) {
			values.put("ID", this.getId());
		}
		values.put("DeviceType", this.getDeviceType());
		values.put("BusinessType", this.getBusinessType());
		values.put("Version", this.getVersion());
		values.put("Url", this.getUrl());
		values.put("Guid", this.getGuid());
		values.put("FileID", this.getFileId());
		values.put("FilePath", this.getFilePath());
		values.put("FileSize", this.getFileSize());
		// This stores the result of getDownloadedSize, so the value is the length of the file at
		// FilePath at the moment of the call.
		values.put("DownloadedSize", this.getDownloadedSize());
		values.put("MD5", this.getMD5());
		// The business name and the constraints have no column here; they travel only through the
		// parcel.
		values.put("Desc", this.getDesc());
        values.put("enforceupgrade", this.getEnforceupgrade());
		return values;
	}

	/**
	 * Reads the row the cursor is on by position. The query must return ID, DeviceType,
	 * BusinessType, Version, Url, Guid, FileID, FilePath, FileSize, DownloadedSize, MD5 and Desc
	 * as its first twelve columns, in that order. A null cursor gives null.
	 */
	public static UpgradeEntity readFromCursor(Cursor cursor) {
		if (cursor == null) {
			return null;
		}

		int index = 0;
		UpgradeEntity upgrade = new UpgradeEntity();
		upgrade.setId(cursor.getInt(index++));
		upgrade.setDeviceType(cursor.getInt(index++));
		upgrade.setBusinessType(cursor.getInt(index++));
		upgrade.setVersion(cursor.getString(index++));
		upgrade.setUrl(cursor.getString(index++));
		upgrade.setGuid(cursor.getString(index++));
		upgrade.setFileId(cursor.getString(index++));
		upgrade.setFilePath(cursor.getString(index++));
		upgrade.setFileSize(cursor.getLong(index++));
		upgrade.setDownloadedSize(cursor.getLong(index++));
		upgrade.setMD5(cursor.getString(index++));
		upgrade.setDesc(cursor.getString(index++));

        // Only this column is found by name, so its place in the row does not matter;
        // Cursor.getColumnIndex returns -1 when the query lacks it.
        upgrade.setEnforceupgrade(cursor.getString(cursor.getColumnIndex("enforceupgrade")));

		return upgrade;
	}


	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Reads the fields in exactly the order writeToParcel writes them. A field added to one side
	 * must be added at the same place on the other, or every later value is read shifted.
	 */
	private UpgradeEntity(Parcel source) {
		this.setId(source.readInt());
		this.setDeviceType(source.readInt());
		this.setBusinessType(source.readInt());
		this.setBusinessName(source.readString());
		this.setVersion(source.readString());
		this.setUrl(source.readString());
		this.setGuid(source.readString());
		this.setFileId(source.readString());
		this.setFilePath(source.readString());
		this.setFileSize(source.readLong());
		this.setDownloadedSize(source.readLong());
		this.setMD5(source.readString());
		this.setDesc(source.readString());
		// The list is created here and filled by readList, which needs the class loader to rebuild
		// the UpgradeConstraint elements.
		List<UpgradeConstraint> tmpConstraints = new ArrayList<UpgradeConstraint>();
		source.readList(tmpConstraints, this.getClass().getClassLoader());
		this.setConstraints(tmpConstraints);
        this.setEnforceupgrade(source.readString());
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.getId());
		dest.writeInt(this.getDeviceType());
		dest.writeInt(this.getBusinessType());
		dest.writeString(this.getBusinessName());
		dest.writeString(this.getVersion());
		dest.writeString(this.getUrl());
		dest.writeString(this.getGuid());
		dest.writeString(this.getFileId());
		dest.writeString(this.getFilePath());
		dest.writeLong(this.getFileSize());
		// As in getContentValues, this sends the current file length, or -1 when there is no path.
		dest.writeLong(this.getDownloadedSize());
		dest.writeString(this.getMD5());
		dest.writeString(this.getDesc());
		dest.writeList(this.getConstraints());
        dest.writeString(this.getEnforceupgrade());
	}

	/**
	 * Android looks up this static field to rebuild UpgradeEntity objects and arrays from a
	 * Parcel.
	 */
	public static Parcelable.Creator<UpgradeEntity> CREATOR = new Parcelable.Creator<UpgradeEntity>() {
		@Override
		public UpgradeEntity createFromParcel(Parcel source) {
			return new UpgradeEntity(source);
		}

		@Override
		public UpgradeEntity[] newArray(int size) {
			return new UpgradeEntity[size];
		}
	};
}
