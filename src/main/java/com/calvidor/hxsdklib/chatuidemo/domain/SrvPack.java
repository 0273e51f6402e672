/*
 * Mutable bean for one service package, with getters, setters and a toString that lists its id,
 * name and doctor id. It has no constructor taking values, so every field keeps its default (0 or
 * null) until a setter is called.
 */
package com.calvidor.hxsdklib.chatuidemo.domain;

/**
 * 医生的服务包（由 GetSrvPack 从 ReturnData 解析）
 */
public class SrvPack {
    // 服务包ID（GetPatientInfo 的 SPInfoID）
    private int SPInfoID;
    // 服务包名称
    private String SPName;
    // 医生ID
    private long DrId;

    public int getSPInfoID() {
        return SPInfoID;
    }

    public void setSPInfoID(int SPInfoID) {
        this.SPInfoID = SPInfoID;
    }

    public String getSPName() {
        return SPName;
    }

    public void setSPName(String SPName) {
        this.SPName = SPName;
    }

    public long getDrId() {
        return DrId;
    }

    public void setDrId(long DrId) {
        this.DrId = DrId;
    }

    @Override
    public String toString() {
        return "SrvPack [SPInfoID=" + SPInfoID + ", SPName=" + SPName + ", DrId=" + DrId + "]";
    }
}
