/*
 * Holds one group member's details as a serializable bean with getters and setters and no logic
 * beyond them. Only the two-argument constructor and the setters fill it, and toString prints all
 * seven fields.
 */
package com.calvidor.hxsdklib.chatuidemo.domain;

import java.io.Serializable;

public class GroupMenbers implements Serializable {
    /**
     * 成员在数据库中的主键ID
     */
    private int RefPKID;
    /**
     * 用户名
     */
    private String UserName;
    /**
     * 昵称
     */
    private String NikeName;
    /**
     * 成员类型
     */
    private String PicType;
    /**
     * 成员头像
     */
    private String PicturePath;
    private String HxGroupId;
    /**
     * Kept as an int with no range check; it is 0 until setGroupType is called.
     */
    private int GroupType;

    public int getGroupType() {
        return GroupType;
    }

    public void setGroupType(int groupType) {
        GroupType = groupType;
    }

    public int getRefPKID() {
        return RefPKID;
    }

    public void setRefPKID(int refPKID) {
        RefPKID = refPKID;
    }

    public String getHxGroupId() {
        return HxGroupId;
    }

    public void setHxGroupId(String hxGroupId) {
        HxGroupId = hxGroupId;
    }

    public String getPicturePath() {
        return PicturePath;
    }

    public void setPicturePath(String picturePath) {
        PicturePath = picturePath;
    }

    /**
     * Leaves every field at its default: null strings and 0 for both ints.
     */
    public GroupMenbers() {
    }

    /**
     * Sets only the nickname and member type; RefPKID and GroupType stay 0 and the other strings
     * stay null until their setters run.
     */
    public GroupMenbers(String nikeName, String picType) {
        NikeName = nikeName;
        PicType = picType;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getNikeName() {
        return NikeName;
    }

    public void setNikeName(String nikeName) {
        NikeName = nikeName;
    }

    public String getPicType() {
        return PicType;
    }

    public void setPicType(String picType) {
        PicType = picType;
    }

    @Override
    public String toString() {
        // Null fields print as the text null.
        return "GroupMenbers [RefPKID=" + RefPKID + ", UserName=" + UserName + ", NikeName=" + NikeName + ", PicType=" + PicType
                + ", PicturePath=" + PicturePath + ", HxGroupId=" + HxGroupId + ", GroupType=" + GroupType + "]";
    }


}
