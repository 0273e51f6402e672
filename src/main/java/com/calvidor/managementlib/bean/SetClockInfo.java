/*
 * Describes one reminder alarm: a time of day in hours and minutes, a days string, a display
 * message, an on or off flag, and a reminder category given both as a number and as a name. It is
 * Serializable but does not extend DataSupport, so LitePal does not manage it. _id, userid and
 * HospitalID are filled only through setters, because the one constructor that sets fields skips
 * them.
 */
package com.calvidor.managementlib.bean;

import java.io.Serializable;

public class SetClockInfo implements Serializable {
    private int _id;
    private int userid;

    /**
     * Prints the alarm settings but not _id, userid or HospitalID, so two users' alarms with equal
     * settings print the same text.
     */
    @Override
    public String toString() {
        return "SetClockInfo [hours=" + hours + ", minutes=" + minutes + ", daysofweek=" + daysofweek + ", message=" + message + ", enabled=" + enabled + ", CategoryItemValue="
                + CategoryItemValue + ", CategoryItemName=" + CategoryItemName + "]";
    }

    /**
     * Stored as given with no check against clock ranges; any int is accepted for both hours and
     * minutes.
     */
    private int hours;
    private int minutes;
    private String daysofweek;//已提醒的天数，如果长度大于0,那么这些天数会被定期闹钟提醒
    /**
     * message 表示在测量记录中显示的描述(语言转换)(离开焦点)，真实记录为CategoryItemName中的描述
     */
    private String message;
    /**
     * 是否开启
     */
    private int enabled;
    /**
     * The category number and name are set separately, and nothing in this class keeps the two
     * consistent.
     */
    private int CategoryItemValue;//提醒分类模块
    private String CategoryItemName;//提醒分类模块
    private int HospitalID;

    public SetClockInfo() {

    }

    /**
     * Leaves _id, userid and HospitalID at 0; call their setters wherever those values are read.
     */
    public SetClockInfo(int hours, int minutes, String daysofweek, String message, int enabled, int categoryItemValue, String categoryItemName) {
        this.hours = hours;
        this.minutes = minutes;
        this.daysofweek = daysofweek;
        this.message = message;
        this.enabled = enabled;
        CategoryItemValue = categoryItemValue;
        CategoryItemName = categoryItemName;
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public int getHospitalID() {
        return HospitalID;
    }

    public void setHospitalID(int hospitalID) {
        HospitalID = hospitalID;
    }

    public int getHours() {
        return hours;
    }

    public void setHours(int hours) {
        this.hours = hours;
    }

    public int getMinutes() {
        return minutes;
    }

    public void setMinutes(int minutes) {
        this.minutes = minutes;
    }

    public String getDaysofweek() {
        return daysofweek;
    }

    public void setDaysofweek(String daysofweek) {
        this.daysofweek = daysofweek;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getEnabled() {
        return enabled;
    }

    public void setEnabled(int enabled) {
        this.enabled = enabled;
    }

    public int getCategoryItemValue() {
        return CategoryItemValue;
    }

    public void setCategoryItemValue(int categoryItemValue) {
        CategoryItemValue = categoryItemValue;
    }

    public String getCategoryItemName() {
        return CategoryItemName;
    }

    public void setCategoryItemName(String categoryItemName) {
        CategoryItemName = categoryItemName;
    }
}
