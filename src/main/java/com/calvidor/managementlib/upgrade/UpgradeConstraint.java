/*
 * Holds one constraint row that ties an upgrade to version ranges for a parent and a child entry.
 * It moves that row between a SQLite cursor, ContentValues for inserts and a Parcel.
 * readFromCursor reads columns by position, in the order UpdateUtil.getUpgradeConstraint selects
 * them. getContentValues writes the same seven values under their column names, and the Parcel
 * constructor reads fields back in the order writeToParcel writes them. These three orders must
 * stay in step whenever a field is added or moved.
 */
package com.calvidor.managementlib.upgrade;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

public class UpgradeConstraint implements Parcelable {
    /**
     * mUpgradeId links a constraint to its upgrade row's ID; UpdateUtil.saveUpgradeInfos deletes
     * constraints by this value when that upgrade is replaced.
     */
    private int mUpgradeId;
    private int mParentId;
    private String mParentMaxVersion;
    private String mParentMinVersion;
    private int mChildId;
    private String mChildMaxVersion;
    private String mChildMinVersion;

    public UpgradeConstraint() {

    }

    public int getUpgradeId() {
        return mUpgradeId;
    }

    public void setUpgradeId(int mUpgradeId) {
        this.mUpgradeId = mUpgradeId;
    }

    public int getParentId() {
        return mParentId;
    }

    public void setParentId(int mParentId) {
        this.mParentId = mParentId;
    }

    public String getParentMaxVersion() {
        return mParentMaxVersion;
    }

    public void setParentMaxVersion(String mParentMaxVersion) {
        this.mParentMaxVersion = mParentMaxVersion;
    }

    public String getParentMinVersion() {
        return mParentMinVersion;
    }

    public void setParentMinVersion(String mParentMinVersion) {
        this.mParentMinVersion = mParentMinVersion;
    }

    public int getChildId() {
        return mChildId;
    }

    public void setChildId(int mChildId) {
        this.mChildId = mChildId;
    }

    public String getChildMaxVersion() {
        return mChildMaxVersion;
    }

    public void setChildMaxVersion(String mChildMaxVersion) {
        this.mChildMaxVersion = mChildMaxVersion;
    }

    public String getChildMinVersion() {
        return mChildMinVersion;
    }

    public void setChildMinVersion(String mChildMinVersion) {
        this.mChildMinVersion = mChildMinVersion;
    }

    /**
     * Keys are the table's column names, so the result can go straight to SQLiteDatabase.replace,
     * as UpdateUtil.saveUpgradeInfos does.
     */
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();

        // 组装参数列表
        values.put("UpgradeID", getUpgradeId());
        values.put("ParentID", getParentId());
        values.put("ParentMaxVersion", getParentMaxVersion());
        values.put("ParentMinVersion", getParentMinVersion());
        values.put("ChildID", getChildId());
        values.put("ChildMaxVersion", getChildMaxVersion());
        values.put("ChildMinVersion", getChildMinVersion());

        return values;
    }

    public static UpgradeConstraint readFromCursor(Cursor cursor) {
        UpgradeConstraint uc = null;
        // 当前列数
        int i = 0;

        // Reads the row the cursor is on without moving it, taking positions 0 to 6 in the query's
        // order from UpgradeID through ChildMinVersion. A null cursor gives null.
        if(cursor != null) {
            uc = new UpgradeConstraint();
            uc.setUpgradeId(cursor.getInt(i++));
            uc.setParentId(cursor.getInt(i++));
            uc.setParentMaxVersion(cursor.getString(i++));
            uc.setParentMinVersion(cursor.getString(i++));
            uc.setChildId(cursor.getInt(i++));
            uc.setChildMaxVersion(cursor.getString(i++));
            uc.setChildMinVersion(cursor.getString(i++));
        }

        return uc;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.getUpgradeId());
        dest.writeInt(this.getParentId());
        dest.writeString(this.getParentMaxVersion());
        dest.writeString(this.getParentMinVersion());
        dest.writeInt(this.getChildId());
        dest.writeString(this.getChildMaxVersion());
        dest.writeString(this.getChildMinVersion());
    }

    /**
     * Parcel finds this by the name CREATOR to rebuild single constraints and arrays of them.
     */
    public static Parcelable.Creator<UpgradeConstraint> CREATOR = new Parcelable.Creator<UpgradeConstraint>() {
        @Override
        public UpgradeConstraint createFromParcel(Parcel source) {
            return new UpgradeConstraint(source);
        }

        @Override
        public UpgradeConstraint[] newArray(int size) {
            return new UpgradeConstraint[size];
        }
    };

    /**
     * The sequence is int, int, string, string, int, string, string, the same as in writeToParcel.
     */
    private UpgradeConstraint(Parcel source) {
        // 读的顺序要和写的顺序一致
        this.setUpgradeId(source.readInt());
        this.setParentId(source.readInt());
        this.setParentMaxVersion(source.readString());
        this.setParentMinVersion(source.readString());
        this.setChildId(source.readInt());
        this.setChildMaxVersion(source.readString());
        this.setChildMinVersion(source.readString());
    }
}
